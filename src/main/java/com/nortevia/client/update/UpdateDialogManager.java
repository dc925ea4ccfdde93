/*
 * Drives the update flow through dialogs: the constructor builds an UpdateChecker with
 * checkerCallback and starts the check at once. When an update is found the user is asked to
 * confirm; accepting opens a horizontal progress dialog and downloads from apkUrl, declining
 * raises the checker's cancel flag. A finished download leads to the installer, gated from Android
 * O on the install-unknown-apps permission, and a failed one offers a retry dialog. User choices,
 * network loss and a missing permission are reported through the UpdateCallback set by
 * setUpdateCallback.
 */
package com.nortevia.client.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.nortevia.client.contract.DialogListener;
import com.nortevia.client.teacherPro.R;
import com.nortevia.client.ui.dialog.ConfirmDialog;
import com.nortevia.client.util.NetworkUtils.DialogUtil;
import com.nortevia.client.util.NetworkUtils;

public class UpdateDialogManager {
    private UpdateChecker updateChecker;
    private Context context;
    private UpdateCallback updateCallback;
    private String apkUrl = "";
    private String errorMessage = "";
    private ProgressDialog progressDialog;
    /**
     * Called through the checker's handler, so on the thread that constructed this manager.
     */
    private UpdateChecker.UpdateCallback checkerCallback = new UpdateChecker.UpdateCallback() {
        @Override
        public void onDownloadEnded(Boolean completed, CharSequence message, String apkPath) {
            //下载完之后，点击进行安装
            if (progressDialog != null && progressDialog.isShowing()) {
                // Dismissed for both outcomes before the next step is chosen.
                progressDialog.dismiss();
            }
            if (completed) {
                // From Android O, installing needs the install-unknown-apps permission; without it
                // the caller is told the permission is missing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (UpdateDialogManager.this.canInstallPackages(UpdateDialogManager.this.context)) {
                        UpdateDialogManager.this.installApk();
                    } else {
                        if (updateCallback != null) {
                            updateCallback.onInstallPermissionMissing();
                        }
                    }
                } else {
                    UpdateDialogManager.this.installApk();
                }
            } else {
                // The positive button retries with the same apkUrl but opens no new progress
                // dialog.
                DialogUtil.showConfirmDialog(UpdateDialogManager.this.context, R.string.dialog_error_title,
                        UpdateDialogManager.this.context.getResources().getString(R.string.dialog_update_undate_warning),
                        R.string.dialog_un_update, new DialogListener() {
                            @Override
                            public void onPositiveClick(ConfirmDialog confirmDialog, View view) {
                                // onResult gets the dialog's checkbox state, whichever button was
                                // pressed.
                                updateCallback.onResult(confirmDialog.isChecked());
                                if (NetworkUtils.isNetworkAvailable(context)) {
                                    updateChecker.downloadApk(apkUrl);
                                } else {
                                    if (updateCallback != null) {
                                        updateCallback.onError(errorMessage);
                                    }
                                }
                            }

                            @Override
                            public void onNegativeClick(ConfirmDialog confirmDialog, View view) {
                                updateCallback.onResult(confirmDialog.isChecked());
                            }
                        }, R.string.dialog_downfailed_btnnext);
            }
        }

        @Override
        public void onProgress(int progress) {
            // 注意判断对话框是否存在
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setProgress(progress);
            }
        }

        @Override
        public void onDownloadCancelled() {

        }

        @Override
        public void onCheckDone(Boolean needUpdate, CharSequence version, String apkPath, CharSequence tipMsg) {
            String updateMsg = UpdateDialogManager.this.context.getResources().getString(R.string.dialog_update_msg);
            String updateMsg2 = UpdateDialogManager.this.context.getResources().getString(R.string.dialog_update_msg2);
            // With needUpdate false no dialog is shown.
            if (needUpdate) {
                DialogUtil.showConfirmDialog(UpdateDialogManager.this.context, R.string.dialog_update_title,
                        updateMsg + version + updateMsg2, R.string.dialog_update_btnupdate, new DialogListener() {
                            @Override
                            public void onPositiveClick(ConfirmDialog confirmDialog, View view) {
                                // A fresh progress dialog for each accepted download; it cannot be
                                // cancelled, so it is only closed from onDownloadEnded.
                                progressDialog = new ProgressDialog(context);
                                progressDialog.setMessage(context.getResources().getString(R.string.dialog_downloading_msg));
                                progressDialog.setIndeterminate(false);
                                progressDialog.setCancelable(false);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                progressDialog.setMax(100);
                                progressDialog.setProgress(0);
                                progressDialog.show();
                                updateCallback.onResult(confirmDialog.isChecked());
                                if (NetworkUtils.isNetworkAvailable(context)) {
                                    updateChecker.downloadApk(apkUrl);
                                } else {
                                    if (updateCallback != null) {
                                        updateCallback.onError(errorMessage);
                                    }
                                }
                            }

                            @Override
                            public void onNegativeClick(ConfirmDialog confirmDialog, View view) {
                                updateCallback.onResult(confirmDialog.isChecked());
                                // Declining only raises the cancel flag; no download is running at
                                // this point.
                                UpdateDialogManager.this.cancelUpdate();
                            }
                        }, R.string.dialog_update_btnnext);
            }
        }
    };

    /**
     * setUpdateCallback can run only after this constructor returns, by which time the check is
     * already under way.
     */
    public UpdateDialogManager(Context context,String saveDir , String appChannel , String apkUrl) {
        this.context = context;
        this.apkUrl = apkUrl;
        this.errorMessage = context.getResources().getString(R.string.net_error);
        // The checker calls back through checkerCallback, so results come back through the
        // dialogs above.
        this.updateChecker = new UpdateChecker(context,saveDir , appChannel, this.checkerCallback);
        if (this.updateChecker == null) {
            updateCallback.onError(context.getResources().getString(R.string.dialog_update_no_check));
        } else {
            updateChecker.checkUpdate();
        }
    }

    public UpdateDialogManager setUpdateCallback(UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
        return this;
    }

    //取消更新
    public void cancelUpdate() {
        if (null == updateChecker) {
            updateCallback.onError(context.getResources().getString(R.string.dialog_update_no_cancel));
        } else {
            updateChecker.cancelDownload();
        }
    }

    //安装应用
    public void installApk() {
        // The checker does the package-name and signature check before launching the installer.
        if (null != updateChecker) {
            updateChecker.installApk();
        }
    }

    //是否有安装应用程序的权限
    private boolean canInstallPackages(Context context) {
        if (null == context) {
            return false;
        } else {
            PackageManager pm = context.getPackageManager();
            // canRequestPackageInstalls exists from API 26, which is why it is only reached behind
            // the SDK check in onDownloadEnded.
            return pm.canRequestPackageInstalls();
        }
    }

    /**
     * onError receives the net_error text when the network is gone at download time.
     */
    public interface UpdateCallback {
        public void onError(String errorMsg);

        public void onResult(boolean confirmed);

        public void onInstallPermissionMissing();
    }
}
