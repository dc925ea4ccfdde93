/*
 * Shows how much space the app's cache, files and external cache directories use, and lets the
 * user clear them. Tapping the clear row asks for the external-storage write permission. When the
 * onGuarantee callback fires, a ConfirmDialog is built whose confirm button deletes those
 * directories plus an app folder, then shows the new size. The back header and the hardware back
 * key both finish the page. clearDialog keeps the latest dialog so that a later tap can close it.
 */
package com.nortevia.client.teacherPro;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.iflytek.sunflower.FlowerCollector;
import com.nortevia.client.ui.dialog.ConfirmDialog;
import com.nortevia.client.util.FileUtils;
import com.nortevia.client.util.PreferenceUtils;

import java.io.File;

import me.weyye.hipermission.PermissionCallback;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {

    @BindView(R.id.main_back)
    public RelativeLayout public_head_left;//返回
    @BindView(R.id.main_title)
    public TextView main_title;//标题
    @BindView(R.id.cache_size)
    public TextView cache_size;//占用存储
    @BindView(R.id.activity_setting_clear)
    public RelativeLayout setting_clear;
    public ConfirmDialog clearDialog;
    /**
     * This starts as an empty string and is read from the UserInfo preferences in initViews.
     */
    private String phone = "";

    @Override
    public void restoreState(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void handleExtras(Bundle extras) {

    }

    @Override
    public void initData() {
        public_head_left.setVisibility(View.VISIBLE);
        main_title.setText(R.string.setting_title);
        // The size is computed once when the page opens, and again only after a confirmed clear.
        cache_size.setText(calculateCacheSize());
    }

    @Override
    public void initViews() {
        phone = PreferenceUtils.getString(this, "UserInfo", "phone");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(getResources().getString(R.string.activity_setting));
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
        FlowerCollector.onPageEnd(getResources().getString(R.string.activity_setting));
    }

    @Override
    public void initListeners() {
        public_head_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setting_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any dialog left from an earlier tap is closed before asking again. An
                    // exception from closing it or from the permission request is reported as a
                    // failed delete.
                    if (clearDialog != null) clearDialog.close();
                    requestStoragePermission();
                } catch (Exception e) {
                    showToast(R.string.setting_delete_fail);
                }
            }
        });
    }

    /**
     * 请求本地存储
     */
    private void requestStoragePermission() {
        // Only onGuarantee leads on to the clear dialog; the other three callbacks do nothing.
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

            @Override
            public void onGuarantee(String permission, int position) {
                showClearDialog();
            }
        });
    }

    /**
     * 清除缓存数据
     */
    private void showClearDialog() {
        // A new dialog is built each time and replaces the earlier reference in clearDialog.
        clearDialog = new ConfirmDialog(context);
        clearDialog.setTitleText(R.string.dialog_setting_delete_title);
        clearDialog.setContentText(R.string.dialog_setting_delete_warning);
        // Mode 0: both cancel and confirm buttons.
        clearDialog.setMode(0);
        clearDialog.setPositiveButton(R.string.dialog_setting_now_clear, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting before recomputing lets cache_size show the size of the now-emptied
                // directories.
                clearDialog.close();
                clearCache();
                showToast(R.string.dialog_setting_finish_delete);
                cache_size.setText(calculateCacheSize());
            }
        });
        clearDialog.setNegativeButton(R.string.dialog_update_btnnext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.close();
            }
        });
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        // The app folder's root is external storage when an SD card is mounted, otherwise the
        // internal files path.
        String externalFileDir = FileUtils.isSdCardMounted() ? FileUtils.getExternalDirectory() :
                FileUtils.getFilesDirPath(context);
        String filesCacheDir = externalFileDir + "/lps.client.teacherPro";
        FileUtils.deleteRecursively(new File(filesCacheDir));
        // Clears the cache, files and external cache directories, which are the same three that
        // calculateCacheSize measures, plus the app folder above.
        FileUtils.deleteRecursively(getCacheDir());
        FileUtils.deleteRecursively(getFilesDir());
        FileUtils.deleteRecursively(getExternalCacheDir());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back finishes the page directly and consumes the event, while other keys and
        // actions go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the formatted combined size of the cache, files and (if mounted) external cache
     * directories.
     */
    public String calculateCacheSize() {
        // The total starts at zero, and a throwing size call keeps whatever was summed before it.
        // For example, if measuring the files directory fails, only the cache directory's size is
        // formatted.
        long cacheSize = 0;
        try {
            cacheSize = FileUtils.getFolderSize(context.getCacheDir());
            cacheSize += FileUtils.getFolderSize(context.getFilesDir());
            // The external cache counts only when the storage state is MEDIA_MOUNTED, and the app
            // folder deleted in clearCache is not added here.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                cacheSize += FileUtils.getFolderSize(context.getExternalCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FileUtils.formatFileSize(cacheSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view and dialog references are dropped once the activity is destroyed.
        public_head_left = null;
        main_title = null;
        setting_clear = null;
        clearDialog = null;
    }
}
