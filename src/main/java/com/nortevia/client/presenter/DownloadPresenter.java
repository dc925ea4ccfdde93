/*
 * Downloads a report with HttpURLConnection inside an AsyncTask and stores it in a per-user report
 * folder. onPreExecute creates the target file from fileName and userDir on the main thread.
 * doInBackground then streams the body: a reply whose content type begins with "application" is
 * written into that file with progress shown, and any other reply is held in memory and parsed
 * with Gson as a ModReportResult. onPostExecute turns the result into view.onDownloaded or a
 * message. progressEnabled is written by the background thread and read on each progress update,
 * which hides progress for the in-memory case.
 */
package com.nortevia.client.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nortevia.client.contract.SearchContract;
import com.nortevia.client.mod.ModReportResult;
import com.nortevia.client.teacherPro.R;
import com.nortevia.client.util.FileUtils;
import com.nortevia.client.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载报告文件的Presenter。
 */
public class DownloadPresenter implements SearchContract.Presenter {
    private final String logTag = "DownLoadPresenter.class";
    private Context context;
    private SearchContract.View view;
    // 报告文件的名称
    private String fileName = "";
    private Gson gson = new Gson();
    /**
     * Written in download before any bytes are read and read in updateProgress; true lets
     * percentages reach the view.
     */
    private boolean progressEnabled = true;
    // 按手机号区分的报告子目录
    private String userDir = "";

    public DownloadPresenter(Context context, SearchContract.View view, String fileName, String userDir) {
        this.context = context;
        this.view = view;
        this.fileName = fileName;
        this.userDir = userDir;
    }

    @Override
    public void download(String url) {
        // Every call starts a new task; progressEnabled is shared and set again by each file
        // download.
        new DownloadTask().execute(url);
    }

    @Override
    public void start() {

    }

    /**
     * Type parameters: the URL string in, integer percentages as progress, and the parsed or
     * default ModReportResult handed to handleResult.
     */
    private class DownloadTask extends AsyncTask<String, Integer, ModReportResult> {
        /**
         * Assigned in onPreExecute, which AsyncTask runs before doInBackground, so download sees
         * the file or null.
         */
        File targetFile = null; // 文件目录

        @Override
        protected ModReportResult doInBackground(String... strings) {
            return download(strings);
        }

        @Override
        protected void onProgressUpdate(Integer... integers) {
            updateProgress(integers);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //创建报告存储文件
            targetFile = FileUtils.createFile(fileName, "/lps.client.teacherPro/report" + File.separator + userDir);
            Log.e(logTag, "准备工作->文件目录:" + targetFile + ";该文件" + (targetFile != null && targetFile.exists() ? "存在" : "不存在"));
        }

        @Override
        protected void onPostExecute(ModReportResult modResult) {
            handleResult(modResult);
        }

        /**
         * Only strings[0] is used as the URL.
         */
        protected ModReportResult download(String... strings) {
            HttpURLConnection connection = null;
            InputStream is = null;
            FileOutputStream fos = null;
            ByteArrayOutputStream baos = null;
            URL url = null;
            String contentType = "";

            //文件为空或不存在，直接返回
            if (targetFile == null || !targetFile.exists()) {
                return null;
            }
            try {
                url = new URL(strings[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setReadTimeout(30000);
                //读取内容长度，用于计算下载进度
                int contentLength = connection.getContentLength();
                // contentLength is -1 when the server sends no length, and in that case the check
                // in the loop never publishes progress.
                connection.connect();
                // Any status other than 200 is a failed download.
                if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                    contentType = connection.getContentType();
                } else {
                    return null;
                }

                LogUtils.logInfo(logTag, "contentType=" + contentType);
                //输入流读取下载内容
                is = connection.getInputStream();
                //输出流将内容写入目标
                if (contentType.startsWith("application")) {
                    Log.e(logTag, "存储工作->文件目录:" + targetFile.toString());
                    // Opened without append, so this replaces whatever the file created in
                    // onPreExecute held.
                    fos = new FileOutputStream(targetFile);
                    progressEnabled = true;
                } else {
                    // A non-application reply is read as a JSON status message rather than a file,
                    // so it stays in memory and no progress is shown.
                    progressEnabled = false;
                    baos = new ByteArrayOutputStream();
                }
                // Reads in chunks of up to 3072 bytes; each read may return fewer, and readLength
                // adds the real count.
                byte[] bytes = new byte[3072];
                int len;
                int readLength = 0; // 记录当前下载字节进度

                while ((len = is.read(bytes)) != -1) {
                    readLength += len;
                    if (contentType.startsWith("application")) {
                        fos.write(bytes, 0, len);
                    } else {
                        baos.write(bytes, 0, len);
                    }
                    LogUtils.logInfo(logTag, "readLength=" + readLength + ";len=" + len);
                    // 发送进度，读取当前进度和全部字节的百分比
                    if (contentLength > 0) {
                        // Example: 1536 of 6144 bytes gives 1536 * 100 / 6144 = 25. The long
                        // multiply keeps readLength * 100 from overflowing int on bodies larger
                        // than about 21 MB.
                        publishProgress((int) (readLength * 100L / contentLength));
                    }
                }

                if (fos != null) {
                    fos.flush();
                }
                if (baos != null) {
                    baos.flush();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                LogUtils.logInfo(logTag, e.getMessage());
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.logInfo(logTag, e.getMessage());
                return null;
            } finally {
                // finally also runs on the early return for a non-200 status, so the stream, file
                // and connection are closed on those exits too.
                closeQuietly(url, is, connection, fos, baos);
            }

            // 文件已存储或没有读到内容时返回默认结果，否则解析服务器返回的JSON
            try {
                // baos stays readable after close, so it can be parsed here. A reply stored to the
                // file gets errorResult instead.
                return baos == null ? errorResult() : contentType.startsWith("application") ? errorResult() :
                        gson.fromJson(baos.toString(), ModReportResult.class);
            } catch (JsonParseException e) {
                // Malformed JSON also ends as null, which handleResult shows as the download
                // error.
                return null;
            }
        }

        protected void updateProgress(Integer... values) {
            super.onProgressUpdate(values);
            // Percentages arrive on the main thread; only values[0] is forwarded.
            if (progressEnabled) {
                view.showProgress(values[0]); // 显示进度百分比
            }
        }

        protected void handleResult(ModReportResult modResult) {
            super.onPostExecute(modResult);
            Log.e(logTag, "存储完成->文件目录:" + targetFile);
            // Null comes from a missing target file, a failed request or a reply that is not JSON.
            if (null == modResult) {
                view.showMessage(context.getResources().getString(R.string.download_error));
                return;
            }
            // A code of 200 calls onDownloaded; any other code shows the server's message.
            if (200 == modResult.getCode()) {
                view.onDownloaded();
            } else {
                view.showMessage(modResult.getMsg());
            }
        }

        /**
         * Closes in the order input, file, connection, buffer. The first exception skips the
         * remaining steps, and it is ignored.
         */
        private void closeQuietly(URL url, InputStream is, HttpURLConnection connection, FileOutputStream fos, ByteArrayOutputStream baos) {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                //ignore.
            }
        }

        /**
         * Used for the stored-file case. Because the code is 200, handleResult calls onDownloaded
         * and the download_error text set here is not shown.
         */
        private ModReportResult errorResult() {
            ModReportResult modResult = new ModReportResult();
            modResult.setCode(200);
            modResult.setMsg(context.getResources().getString(R.string.download_error));
            return modResult;
        }
    }

}
