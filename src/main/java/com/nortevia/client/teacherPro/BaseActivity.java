/*
 * Base screen for activities built on it: onCreate restores state, makes the status bar
 * translucent, binds views with ButterKnife and registers a network-change receiver. It then
 * passes the launch Uri and extras to subclasses before calling initViews, initData and
 * initListeners, in that order. Back must be pressed twice within 2 s to leave the app. Finishing
 * and starting screens share one fade animation. It also wraps the loading dialog, toasts,
 * logging, permission requests and helpers for opening activities, PDFs and share choosers. Every
 * getResources call resets the resource configuration, which keeps the font scale fixed.
 */
package com.nortevia.client.teacherPro;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import butterknife.ButterKnife;

import com.nortevia.client.receiver.NetWorkChangReceiver;
import com.nortevia.client.ui.dialog.LoadingDialogManager;
import com.nortevia.client.util.LogUtils;
import com.nortevia.client.util.PermissionRequest;
import com.nortevia.client.util.ResourceUtils;
import com.nortevia.client.util.StatusBarUtils;
import com.nortevia.client.util.ToastUtils;
import com.nortevia.client.util.net.NetworkListenerManager;
import com.nortevia.client.util.NetworkUtils;

import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

public abstract class BaseActivity extends AppCompatActivity {

    //tag
    private final String tag = "BaseActivity.class";
    //上下文环境
    public Context context = this;
    //退出app时间
    public long lastBackPressTime = 0L;
    /**
     * onDestroy unregisters the receiver only when this is true.
     */
    private boolean receiverRegistered = false;
    private NetWorkChangReceiver netWorkReceiver;


    public BaseActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // restoreState runs before ButterKnife.bind, so bound view fields are not filled yet
        // there; they can be used from initViews on.
        super.onCreate(savedInstanceState);
        // 恢复状态
        restoreState(savedInstanceState);

        //设置状态栏颜色
        StatusBarUtils.setTranslucent(this, true);
        // 注册ButterKnife
        ButterKnife.bind(this);
        //注册网络广播接收器
        registerNetWorkReceiver();

        //只需要写一个handleDataUri方法，处理所有的URI
        Uri uri = getIntent().getData();
        // The Uri and extras handlers both run before initViews and initData, so subclasses can
        // read launch arguments into fields that the init steps then use.
        if (uri != null) {
            // 如果Activity是被其他的App打开的，可以通过该Uri获得额外的参数或数据
            // 此处应该使用getData()而非getStringExtra()
            handleDataUri(uri);
        }
        //在 initData() 之前调用
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // 如果传值通过Bundle的形式实现，此处可获得Bundle
            handleExtras(extras);
        }

        // 初始化View组件
        initViews();
        // 初始化数据
        initData();
        // 初始化监听
        initListeners();

        // 添加网络监听
        NetworkListenerManager.getInstance(getApplicationContext()).addListener(this);


    }

    /**
     * App界面布局发生变化（横竖屏切换）
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * 按下返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down only. lastBackPressTime starts at 0, so the first press
        // always shows the exit hint; so does any press more than 2000 ms after the last one. A
        // press within the window exits. Example: presses at 10 000 ms and 11 500 ms are 1 500
        // apart, so the second exits. Returning true stops the system from finishing the screen
        // itself.
        if (isBackKeyDown(keyCode, event)) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) { //如果两次点击事件，大于2000ms
                showToast(getResources().getString(R.string.apk_exit));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                waitBeforeExit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isBackKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
    }

    @Override
    public void finish() {
        // The fade pair is applied right after finish so it replaces the default close animation,
        // and any loading dialog still showing is dismissed along with the screen.
        super.finish();
        /* ----------- 设置退出动画 ----------- */
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        if (LoadingDialogManager.isShowing()){
            LoadingDialogManager.dismiss();
        }
    }

    /**
     * Removes the network listener, then closes the app's screens 1 s later. The close is posted
     * to the main thread, so the screen keeps answering input meanwhile. Any exception from the
     * removal is only printed and the listener stays registered.
     */
    protected void waitBeforeExit() {
        try {
            // 移除网络监听
            NetworkListenerManager.getInstance(getApplicationContext()).removeListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // finishAffinity closes this screen and the ones below it in the task that share
                // its affinity.
                finishAffinity();
            }
        }, 1000);
    }

    protected void showToast(Context context, String msg) {
        ToastUtils.showToast(context, msg);
    }

    protected boolean isNetworkConnected(Context context) {
        return NetworkUtils.isConnected(context);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 无条件输出day级log信息
     *
     * @param tag     tag
     * @param message message
     */
    protected void logMessage(String tag, String message) {
        // Level 0 maps to LogUtils.logVerbose.
        logByLevel(0, tag, message);
    }

    /**
     * 打印日志
     *
     * @param logLevel VERBOSE = 0,INFO = 1,DEBUG = 2,ERROR = 3
     * @param tag      tag
     * @param message  message
     */
    protected void logByLevel(int logLevel, String tag, String message) {

        // Values outside 0 to 3 match no case and log nothing.
        switch (logLevel) {
            case 0:
                LogUtils.logVerbose(tag, message);
                break;
            case 1:
                LogUtils.logInfo(tag, message);
                break;
            case 2:
                LogUtils.logDebug(tag, message);
                break;
            case 3:
                LogUtils.logError(tag, message);
                break;
        }
    }


    /**
     * 设置字体不跟随系统
     */
    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        // Each call resets the Resources configuration to defaults before returning it, so text
        // uses the default font scale instead of the system setting, for every lookup made through
        // this method.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    //检查网络状态
    private void registerNetWorkReceiver() {
        // Listens for Wi-Fi state, Wi-Fi network and connectivity broadcasts; NetWorkChangReceiver
        // handles them.
        netWorkReceiver = new NetWorkChangReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (netWorkReceiver != null) {
            this.registerReceiver(netWorkReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * 显示加载框
     */
    public void showLoadingDialog() {
        LoadingDialogManager.show(this);
    }

    /**
     * 显示加载框
     */
    public void showDialogMessage(int msgResId) {
        // The loading dialog is given resource 0 and the resolved message text.
        LoadingDialogManager.showWithText(this,0,getResources().getString(msgResId));
    }

    /**
     * 隐藏加载框
     */
    public void dismissLoadingDialog() {
        LoadingDialogManager.dismiss();
    }

    /**
     * 加载对话框是否正显示
     */
    public boolean isDialogShowing() {
        return LoadingDialogManager.isShowing();
    }

    /**
     * Toast 普通吐司
     */
    public void showToast(String msg) {
        ToastUtils.showToast(BaseActivity.this, msg);
    }

    /**
     * Toast 普通吐司
     */
    public void showToast(int resId) {
        ToastUtils.showToast(BaseActivity.this, resId);
    }


    @SuppressWarnings("SameParameterValue")
    protected void startActivityWithFlags(Class<?> cls, Bundle bundle, int flags) {
        // A zero flags value adds none and a null bundle adds no extras; every start through here
        // plays the same fade pair that finish uses.
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (flags != 0) {
            intent.addFlags(flags);
        }
        startActivity(intent);

        /* ----------- 设置切换动画 ----------- */
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        startActivityWithFlags(cls, bundle, 0);
    }

    public void openActivity(Class<?> cls) {
        startActivityWithFlags(cls, null, 0);
    }

    protected void startActivityAndFinish(Class<?> cls, Bundle bundle) {
        // The new screen starts before this one finishes, so finish also plays its fade and
        // dismisses any loading dialog.
        startActivityWithFlags(cls, bundle, 0);
        // finish当前activity
        finish();
    }

    public void startActivityAndFinish(Class<?> cls) {
        startActivityAndFinish(cls, null);
    }

    //责任链动态申请权限
    public void requestPermissions(Context context,List<PermissionItem> permissionItems, PermissionCallback callback) {
        // The builder is created with the application context, while the passed context only
        // resolves the transparent colour filter; the outcome goes to callback.
        PermissionRequest.create(getApplicationContext())
                .setItems(permissionItems)
                .setColorFilter(ResourceUtils.getColor(context, R.color.transparent))
                .setStyleId(R.style.PermissionOrangeStyle)
                .request(callback);

    }

    //申请权限
    public void requestPermission(Context context,String permission, PermissionCallback callback){
        // HiPermission checks the single permission and reports the outcome to callback.
        HiPermission.create(context)
                .checkSinglePermission(permission, callback);
    }

    /**
     * @param uri     pdf URI
     * @param pdfName pdf name
     * @Method: 打开pdf
     */
    public void openPdf(Uri uri, String pdfName) {
        //没有pdf文件
        if (uri == null)
            return;
        // The URI goes in as a string under pdf_uri and the name under file_name, and NEW_TASK is
        // added to the start flags.
        Bundle bundle = new Bundle();
        bundle.putString("pdf_uri", uri.toString());
        bundle.putString("file_name", pdfName);
        startActivityWithFlags(PdfActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * @param uri      文件uri
     * @param fileType 文件类型
     * @Method: 分享文件
     */
    public void shareFile(Uri uri, String fileType) {
        try {

            // A null uri throws here inside the try and ends in the pdf_no_open toast, as does any
            // failure to start the chooser.
            LogUtils.logInfo(tag, "uri.toString=" + uri.toString());
            LogUtils.logInfo(tag, "fileType=" + fileType);
            Intent intent = new Intent(Intent.ACTION_SEND);
            // From API 24 (N) read and write grants for the URI are attached; setFlags replaces
            // any flags already on the intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType(fileType);
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.down_share)));

            /* ----------- 设置切换动画 ----------- */
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.pdf_no_open);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only what onCreate registered, tying the receiver to this screen's lifetime.
        if (receiverRegistered && netWorkReceiver != null) {
            this.unregisterReceiver(netWorkReceiver);
        }
    }

    /**
     * Empty by default; subclasses override it to read a launch Uri. onCreate calls it only when
     * the intent carries data.
     */
    public void handleDataUri(Uri data) {
    }
    /**
     * 恢复Activity的状态
     */
    public abstract void restoreState(Bundle savedInstanceState);
    /**
     * 处理传递过来的值
     */
    public abstract void handleExtras(Bundle extras);

    /**
     * 初始化View组件
     */
    public abstract void initViews();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化监听
     */
    public abstract void initListeners();
}
