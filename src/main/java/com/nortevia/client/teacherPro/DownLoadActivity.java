/*
 * Downloads one report file, named by the launch extras, into a report directory on external
 * storage keyed by the user's phone number, shows its progress, and then lets the user share or
 * open it. handleExtras stores the URL, name and type, and initViews reads the phone number and
 * builds a DownloadPresenter. initListeners asks for storage write permission and, once it is
 * granted and the device is online, calls presenter.download. The presenter reports back through
 * showProgress, where 100 marks completion and sets fileUri, and through showMessage, which marks
 * failure. A partly written file is deleted on failure and when the screen is destroyed before
 * completion.
 */
package com.nortevia.client.teacherPro;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.iflytek.sunflower.FlowerCollector;
import com.nortevia.client.contract.SearchContract;
import com.nortevia.client.presenter.DownloadPresenter;
import com.nortevia.client.util.FileUtils;
import com.nortevia.client.util.PreferenceUtils;

import java.io.File;

import me.weyye.hipermission.PermissionCallback;

public class DownLoadActivity extends BaseActivity implements View.OnClickListener, SearchContract.View {
    @BindView(R.id.activity_down_load_file_name)
    public TextView file_name;
    @BindView(R.id.activity_down_button)
    public LinearLayout down_button;
    @BindView(R.id.activity_down_error_warning)
    public TextView down_textView;
    @BindView(R.id.download_progress)
    public ProgressBar bar;
    @BindView(R.id.activity_down_image)
    public ImageView down_image;

    /**
     * Built in initViews; while it is still null, initListeners returns without starting a
     * download.
     */
    private SearchContract.Presenter presenter = null;
    private String fileUrl = "";
    private String fileType = "";
    private String fileName = "";
    /**
     * Stays null until showProgress receives 100, so the share and show buttons do nothing before
     * the download completes.
     */
    private Uri fileUri = null;
    private String phone = "";
    /**
     * Set only on completion; onDestroy reads it to keep a finished file and delete an unfinished
     * one.
     */
    private boolean downloaded = false;

    @Override
    public void restoreState(Bundle state) {
        setContentView(R.layout.activity_down_load);
    }

    @Override
    public void handleExtras(Bundle bundle) {
        fileUrl = bundle.getString("fileUrl");
        // Only the last path component is kept, e.g. "docs/r1.pdf" becomes "r1.pdf", and "." or
        // ".." becomes empty, which initListeners then rejects.
        fileName = baseName(bundle.getString("fileName"));
        fileType = bundle.getString("fileType");
    }

    @Override
    public void initData() {
        findViewById(R.id.main_back).setVisibility(View.VISIBLE);
        findViewById(R.id.main_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.main_title)).setText(R.string.down_load_title);
        file_name.setText(fileName);
        down_textView.setText(R.string.down_loading);
        findViewById(R.id.activity_down_load_share).setOnClickListener(this);
        findViewById(R.id.activity_down_load_show).setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // The phone number names the sub-directory the file is written to and is also passed to
        // the presenter.
        phone = PreferenceUtils.getString(this, "UserInfo", "phone");
        presenter = new DownloadPresenter(this, this, fileName, phone);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(getResources().getString(R.string.activity_download_file));
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
        FlowerCollector.onPageEnd(getResources().getString(R.string.activity_download_file));
    }

    @Override
    public void initListeners() {
        // With no URL or no usable file name, nothing is started and the screen stays on its
        // loading text.
        if (presenter == null || fileUrl == null || fileUrl.equals("")) return;
        if (fileName == null || fileName.equals("")) return;
        requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {

            @Override
            public void onClose() {
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {

            }

            // The download starts only in this callback; a denied or closed permission request
            // starts nothing.
            @Override
            public void onGuarantee(String permission, int position) {
                if (isNetworkConnected(DownLoadActivity.this)) {
                    presenter.download(fileUrl);
                } else {
                    showToast(R.string.net_error);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly, and onDestroy then removes the file if it is
        // incomplete.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.activity_down_load_share:
                // Sharing needs both the completed file's URI and a non-empty file type.
                if (fileUri == null || fileType == null || fileType.equals("")) break;
                shareFile(fileUri, fileType);
                break;

            case R.id.activity_down_load_show:
                if (fileUri == null) break;
                // The file is opened through openPdf whatever its type.
                openPdf(fileUri, fileName);
                break;

            case R.id.main_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDownloaded() {

    }

    @Override
    public void showProgress(int progress) {
        // Only exactly 100 counts as done; any other value, e.g. 40, hides the buttons and sets
        // the bar to 40.
        if (progress == 100) {
            down_button.setVisibility(View.VISIBLE);
            down_textView.setText(R.string.down_load);
            down_image.setImageResource(R.drawable.down_load_success);
            bar.setVisibility(View.GONE);
            // This directory must match the one deletePartialFile deletes from and
            // FileListActivity reads from, or cleanup and listing miss the file.
            fileUri = FileUtils.getUriForFile(this, new File(FileUtils.getExternalDirectory() + "/lps.client.teacherPro/report" + File.separator + phone, fileName));
            downloaded = true;
        } else {
            down_button.setVisibility(View.GONE);
            bar.setVisibility(View.VISIBLE);
            bar.setProgress(progress);
        }
    }

    @Override
    public void showMessage(String msg) {
        // Any message is handled as a failure: the fail image and the message replace the progress
        // bar, and the partial file is removed.
        down_button.setVisibility(View.GONE);
        down_textView.setText(msg);
        down_image.setImageResource(R.drawable.down_load_fail);
        bar.setVisibility(View.GONE);
        deletePartialFile();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A completed file is kept when the screen closes; in any other state, whatever was
        // written is removed.
        if (!downloaded) {
            deletePartialFile();
        }
    }

    /**
     * Returns null for null input; File.getName drops everything up to the last separator.
     */
    private static String baseName(String name) {
        if (name == null) return null;
        String base = new File(name).getName();
        return ".".equals(base) || "..".equals(base) ? "" : base;
    }

    // 删除未下载完成的文件
    private void deletePartialFile() {
        // Deletes only when the file exists, using the same directory and name as showProgress.
        if (FileUtils.hasFile(FileUtils.getExternalDirectory() + "/lps.client.teacherPro/report" + File.separator + phone, fileName)) {
            FileUtils.deleteFile(FileUtils.getExternalDirectory() + "/lps.client.teacherPro/report" + File.separator + phone, fileName);
        }
    }
}
