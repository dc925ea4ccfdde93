/*
 * Checks a server for a newer build of this app, downloads the APK on a worker thread and starts
 * the system installer for it. checkUpdate fills remoteVersion, apkPath and tipMessage from the
 * response, and downloadApk uses apkPath with the static apkFileName and saveDirectory, so a check
 * must succeed before a download has anything to fetch. Network and worker code never call the
 * UpdateCallback directly: they set fields and post a numbered message to messageHandler, which
 * reads those fields and calls back on its own thread. installApk needs the apkFile set by
 * downloadApk and refuses a file whose package name or signatures differ from the installed app.
 */
package com.nortevia.client.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.almeto.base.BaseObserver;
import com.almeto.client.Retrofit1Client;
import com.almeto.exception.ExceptionHandle;
import com.google.gson.Gson;
import com.nortevia.client.contract.ApiService;
import com.nortevia.client.mod.ModApkUplaod;
import com.nortevia.client.teacherPro.R;
import com.nortevia.client.util.AppConstants;
import com.nortevia.client.util.AppInfoUtil;
import com.nortevia.client.util.FileUtils;
import com.nortevia.client.util.LogUtils;
import com.nortevia.client.util.ToastUtils;
import com.nortevia.client.util.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import okhttp3.ResponseBody;

public class UpdateChecker {
    private Context context;
    private static String appChannel = "";
    private Boolean needUpdate;
    private String remoteVersion, versionName, tipMessage;
    private static String apkFileName = "", saveDirectory = "";
    private String apkPath = "";
    private int downloadProgress, remoteVersionCode, localVersionCode;
    private File apkFile;
    private UpdateCallback callback;
    private Gson gson = new Gson();
    /**
     * Set by cancelDownload and cleared when a download starts, so a cancel stops only the running
     * download.
     */
    private Boolean cancelled;

    /**
     * The message number picks the callback: 1 check done, 2 progress, 3 failure with msg.obj as
     * the text, 4 download finished, 5 cancelled; other numbers are ignored. Fields are read when
     * the message is handled, not when it was posted. The no-argument Handler binds to the looper
     * of the thread that builds this object.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    callback.onCheckDone(needUpdate, String.valueOf(remoteVersion), apkPath, tipMessage);
                    break;
                case 2:
                    callback.onProgress(downloadProgress);
                    break;
                case 3:
                    callback.onDownloadEnded(false, String.valueOf(msg.obj), apkPath);
                    break;
                case 4:
                    callback.onDownloadEnded(true, "", apkPath);
                    break;
                case 5:
                    callback.onDownloadCancelled();
                    break;
            }
        }
    };

    /**
     * saveDirectory and appChannel are static, so every instance shares them and the newest
     * constructor's values win.
     */
    public UpdateChecker(Context context,String savedir, String channel, UpdateCallback callback) {
        this.context = context;
        this.saveDirectory = savedir;
        this.appChannel = channel;
        this.callback = callback;
        this.cancelled = false;
        // Must run before checkUpdate, whose comparison reads versionName.
        this.loadVersionInfo();
    }

    //加载当前应用程序的版本信息
    private void loadVersionInfo() {
        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            // On this normal path only versionName is set; localVersionCode is filled only by the
            // fallback below.
            this.versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            this.versionName = AppInfoUtil.getVersionName(this.context);
            this.localVersionCode = AppInfoUtil.getVersionCode(this.context);
        }
    }

    //逐段按数字比较版本号（1.10.0 大于 1.9.9）；每段只取开头的数字，后缀不参与比较
    private static int compareVersions(String local, String remote) {
        String[] localParts = String.valueOf(local).split("\\."), remoteParts = String.valueOf(remote).split("\\.");
        // Example: local "1.9" against remote "1.10" compares 1 with 1, then 9 with 10, and
        // returns a negative value; missing parts count as 0, so "1.2" equals "1.2.0". A null
        // version becomes "null" and reads as 0.
        for (int i = 0; i < Math.max(localParts.length, remoteParts.length); i++) {
            int diff = Integer.compare(versionPart(localParts, i), versionPart(remoteParts, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        // Everything from the first non-digit on is dropped, so "3-beta" gives 3 and "rc1" gives
        // 0.
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    //检查是否需要更新
    public void checkUpdate() {
        // With no network only a toast is shown and onCheckDone is never called.
        this.needUpdate = false;
        if(!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.net_error));
            return;
        }
        ApiService service = Retrofit1Client.createWithConverterFlag(context, AppConstants.primary,false).createService(ApiService.class);
        Retrofit1Client.requestRaw(service.checkUpdate(), new BaseObserver(context) {
            @Override
            public void onNext(Object body) {
                handleResponse((ResponseBody) body);
            }

            public void handleResponse(ResponseBody body) {
                try {
                    String responseStr = body.string();
                    ModApkUplaod apkInfo = UpdateChecker.this.gson.fromJson(responseStr, ModApkUplaod.class);
                    // Any status other than 1 ends the check with no update and the server's message.
                    if (1 == apkInfo.getStatue()) {
                        UpdateChecker.this.remoteVersion = apkInfo.getVersion();
                        UpdateChecker.apkFileName = apkInfo.getFileName();
                        UpdateChecker.this.apkPath = apkInfo.getFilePath();
                        // An update is offered only for this exact file name and a strictly higher
                        // version, compared part by part.
                        if (null != UpdateChecker.apkFileName && UpdateChecker.apkFileName.equals("LPS_Client_TeacherPro.apk")) {
                            if(compareVersions(UpdateChecker.this.versionName, UpdateChecker.this.remoteVersion) < 0) {
                                UpdateChecker.this.needUpdate = true;
                            }else{
                                UpdateChecker.this.tipMessage = UpdateChecker.this.context.getResources().getString(R.string.apk_upload_new);
                            }
                        } else {
                            UpdateChecker.this.tipMessage = UpdateChecker.this.context.getResources().getString(R.string.apk_upload_new);
                        }
                        // Message 1 hands needUpdate, version, apkPath and tipMessage to
                        // onCheckDone.
                        UpdateChecker.this.messageHandler.sendEmptyMessage(1);
                    } else {
                        UpdateChecker.this.tipMessage = apkInfo.getMessage();
                        UpdateChecker.this.messageHandler.sendEmptyMessage(1);
                    }
                } catch (IOException e) {
                    // A failed read clears the version fields and reports through message 3, the
                    // same code a failed download uses.
                    UpdateChecker.this.remoteVersionCode = -1;
                    UpdateChecker.this.remoteVersion = "";
                    UpdateChecker.this.tipMessage = "";
                    // The IOException's text rides in msg.obj and becomes the message passed to
                    // onDownloadEnded.
                    UpdateChecker.this.messageHandler.sendMessage(UpdateChecker.this.messageHandler.obtainMessage(3, e.getMessage()));
                }
            }

            @Override
            protected void hideDialog() {

            }

            @Override
            protected void showDialog() {

            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable throwable) {
                UpdateChecker.this.messageHandler.sendMessage(messageHandler.obtainMessage(3, throwable.message));
            }
        });
    }

    //安装应用新版本
    public void installApk() {
        // Nothing happens until a download has created apkFile.
        if (this.apkFile == null) {
            return;
        }
        if (!matchesInstalledPackage(this.apkFile)) {
            return;
        }
        Uri contentUri = FileUtils.getUriForFile(this.context,this.apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        this.context.startActivity(intent);
    }

    //检查安装包的包名和签名是否与当前应用一致
    private boolean matchesInstalledPackage(File file) {
        PackageManager pm = this.context.getPackageManager();
        // An archive that cannot be parsed gives null and stops the install here.
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !this.context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so both must list the same
            // signatures in the same order.
            return installedInfo.signatures != null && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //下载新版本应用程序
    public void downloadApk(final String baseUrl) {
        // Cleared before the thread starts, so a cancel from an earlier download does not stop
        // this one.
        this.cancelled = false;
        new Thread() {
            @Override
            public void run() {
                InputStream inputStream = null;
                int apkSize = 0;
                int downloadCount = 0;
                try {
                    // Missing values end the download with message 3, which closes the progress
                    // dialog.
                    if (baseUrl == null || baseUrl.trim().equals("")) {
                        throw new MalformedURLException("no base url");
                    }
                    if ((apkPath == null || apkPath.trim().equals(""))) {
                        throw new MalformedURLException("no apk path");
                    }

                    String apkUri = (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") +
                            (apkPath.startsWith("/") ? apkPath.substring(1, apkPath.length()) : apkPath);

                    LogUtils.logInfo("UpdateManager", "apk_update_url = " + apkUri);
                    // These checks come before the connection is opened, so a failure here leaves
                    // nothing open and ends with message 3.
                    if (null == apkFileName || apkFileName.trim().equals("")) {
                        throw new IOException("no apk file name");
                    }
                    if (null == saveDirectory || saveDirectory.trim().equals("")) {
                        throw new IOException("no save directory");
                    }
                    // apkFileName comes from the last successful check; saveDirectory from the
                    // newest constructor.
                    apkFile = FileUtils.createFile(apkFileName, saveDirectory);

                    if (apkFile == null) {
                        throw new IOException(FileUtils.lastMessage);
                    }
                    URL httpUrl = new URL(apkUri.trim());
                    HttpURLConnection httpURLConnection = (HttpURLConnection) httpUrl.openConnection();

                    httpURLConnection.connect();
                    // Returns -1 when the server sends no length; the percent then stays 0.
                    apkSize = httpURLConnection.getContentLength();

                    inputStream = httpURLConnection.getInputStream();

                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(apkFile.toString());
                        byte[] buffer = new byte[1024];

                        while (true) {
                            // read returns -1 at the end of the stream, which is not counted.
                            int readSize = inputStream.read(buffer);
                            downloadCount += Math.max(readSize, 0);
                            // Example: 51200 of 102400 bytes gives 50; the float division keeps
                            // the fraction from truncating to 0 before the multiply.
                            downloadProgress = apkSize > 0 ? (int) (((float) downloadCount / apkSize) * 100) : 0;
                            // A progress message is posted for every read, including the final one
                            // that returns -1.
                            messageHandler.sendMessage(messageHandler.obtainMessage(2));
                            if (readSize > 0) {
                                outputStream.write(buffer, 0, readSize);
                                // Cancel is checked only after a chunk is written, so the file
                                // keeps the bytes written so far.
                                if (cancelled) break;
                            } else {
                                // Message 4 is posted before the finally block closes the streams.
                                messageHandler.sendEmptyMessage(4);
                                break;
                            }
                        }
                        if (cancelled) {
                            messageHandler.sendEmptyMessage(5);
                        }
                    } finally {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }
                } catch (MalformedURLException e) {
                    // MalformedURLException is a kind of IOException, so it must be caught first;
                    // both branches post message 3 with the exception text.
                    messageHandler.sendMessage(messageHandler.obtainMessage(3, e.getMessage()));
                } catch (IOException e) {
                    messageHandler.sendMessage(messageHandler.obtainMessage(3, e.getMessage()));
                }
            }
        }.start();
    }

    //取消下载更新
    public void cancelDownload() {
        // Only raises the flag; the download thread stops after its next chunk is written, and the
        // next download clears it.
        this.cancelled = true;
    }

    //回调接口
    public interface UpdateCallback {
        /**
         * Percent stays 0 for the whole download when the server sends no content length.
         */
        public void onProgress(int percent);

        public void onDownloadCancelled();

        /**
         * On failure message carries the error text; apkPath is the server path from the check,
         * not the local file.
         */
        public void onDownloadEnded(Boolean completed, CharSequence message, String apkPath);

        /**
         * version comes through String.valueOf, so a missing remote version arrives as "null".
         */
        public void onCheckDone(Boolean needUpdate, CharSequence version, String apkPath, CharSequence tipMessage);
    }
}
