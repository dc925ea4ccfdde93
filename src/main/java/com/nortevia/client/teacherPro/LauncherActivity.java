/*
 * Runs app start-up in a fixed order: URI credentials are stored, a LauncherPresenter is created
 * and given them, three runtime permissions are requested, and the presenter is started once the
 * permission dialog ends. From then on the presenter drives the screen through openMain,
 * openLogin, showPrivacyDialog and showMessage. Without a network connection, only an error toast
 * is shown and the presenter is never started. The back key exits only on a second press within
 * two seconds.
 */
package com.nortevia.client.teacherPro;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.sunflower.FlowerCollector;
import com.nortevia.client.contract.ActionContract;
import com.nortevia.client.contract.ItemDialogListener;
import com.nortevia.client.presenter.LauncherPresenter;
import com.nortevia.client.ui.BaseDialog;
import com.nortevia.client.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

/**
 * Entry screen: reads phone and authCode from the launch URI, asks for permissions, then goes to
 * MainActivity (openMain) or LoginActivity (openLogin).
 */
public class LauncherActivity extends BaseActivity implements ActionContract.View {

    private final String TAG = "LauncherActivity";
    private ActionContract.Presenter presenter;
    private String phone;
    private String authCode;
    public long lastBackTime = 0;// 记录上次发生双击事件的时间


    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public void handleExtras(Bundle bundle) {

    }

    @Override
    public void handleDataUri(Uri uri) {
        super.handleDataUri(uri);
        // Both values are null when the URI has no such parameter; they are passed as-is to
        // presenter.setCredentials.
        phone = uri.getQueryParameter("phone");
        authCode = uri.getQueryParameter("authCode");
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        // phone and authCode hold whatever handleDataUri stored before this point; without a data
        // URI both are still null.
        presenter = new LauncherPresenter(this, this);
        // setCredentials runs before the connectivity check, so it also runs offline.
        presenter.setCredentials(phone, authCode);
        // When offline, presenter.start is never reached, so the screen stays where it is.
        if (isNetworkConnected(this)) {
            requestStartupPermissions();
        } else {
            showToast(R.string.net_error);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(getResources().getString(R.string.activity_launcher));
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
        FlowerCollector.onPageEnd(getResources().getString(R.string.activity_launcher));
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void openMain() {
        startActivityAndFinish(MainActivity.class);
    }

    @Override
    public void openLogin() {
        startActivityAndFinish(LoginActivity.class);
    }

    @Override
    public void showPrivacyDialog(View.OnClickListener onAgree) {
        // Agreeing forwards the tap to the onAgree listener supplied by the presenter; declining
        // goes straight to waitBeforeExit.
        NetworkUtils.DialogUtil.showDialog(this, R.string.privy_title, getString(R.string.launcher_dialog_content),
                R.string.dialog_agreement, R.string.dialog_not_agreement_exit, new ItemDialogListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog, View v) {
                        onAgree.onClick(v);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog, View v) {
                        waitBeforeExit();
                    }
                });
    }

    @Override
    public void showMessage(String str) {
        showToast(str);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a first press at time 10000 (lastBackTime 0) shows the hint and stores
            // 10000; a press at 11500 (1500 ms later) exits, while one at 12500 (2500 ms later)
            // only shows the hint again.
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                showToast(R.string.apk_exit);
                lastBackTime = System.currentTimeMillis();
            } else {
                waitBeforeExit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 申请权限，结束后继续启动流程
    private void requestStartupPermissions() {
        // Start-up continues from onClose or onFinish whichever permissions were denied, since the
        // per-permission callbacks do nothing.
        requestPermissions(this, buildPermissionItems(), new PermissionCallback() {

            @Override
            public void onClose() {
                presenter.start();
            }

            @Override
            public void onFinish() {
                presenter.start();
            }

            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onGuarantee(String permission, int position) {
            }
        });
    }

    /**
     * Builds the request list in this order: storage write, camera and phone state, each with its
     * explanation text and icon.
     */
    private List<PermissionItem> buildPermissionItems() {
        List<PermissionItem> permissions = new ArrayList<>();
        permissions.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, getResources().getString(R.string.permission_warning), R.drawable.icon_cache));
        permissions.add(new PermissionItem(Manifest.permission.CAMERA, getResources().getString(R.string.permission_camera_warning), R.drawable.icon_camera));
        permissions.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, getResources().getString(R.string.permission_phone_warning), R.drawable.icon_phone));
        return permissions;
    }
}
