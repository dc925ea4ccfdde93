/*
 * Provides the shared creation order and helpers for the app's fragments. onCreateView runs the
 * subclass hooks in a fixed order: initData with the arguments, createView to inflate,
 * ButterKnife.bind to fill the @BindView fields, initView, then loadData. Because of that order,
 * subclasses can use bound views from initView onward. The remaining methods are helpers for
 * screen size, the loading dialog, toasts, network checks, starting activities with a fade
 * transition, and single permission requests through HiPermission.
 */
package com.nortevia.client.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.nortevia.client.teacherPro.R;
import com.nortevia.client.ui.dialog.LoadingDialogManager;
import com.nortevia.client.util.ToastUtils;
import com.nortevia.client.util.NetworkUtils;

import me.weyye.hipermission.PermissionCallback;

public abstract class BaseFragment extends Fragment {

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract void initData(Bundle bundle);

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView(View rootView);

    protected abstract void loadData();

    /**
     * AttentionFragment checks this before each request and shows a toast instead of sending when
     * it returns false.
     */
    protected boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // getArguments() is read twice; initData is skipped when it returns null.
        if (getArguments() != null) {
            initData(getArguments());
        }
        View root = createView(inflater, container, savedInstanceState);
        // Binding must come before initView, which uses the bound fields.
        ButterKnife.bind(this, root);
        initView(root);
        // loadData runs on every view creation, so each time the view is recreated, subclasses
        // that request there load again.
        loadData();
        return root;
    }

    /**
     * Reads the default display's metrics; the result is in pixels, not dp, and the same holds for
     * getScreenHeight.
     */
    public int getScreenWidth(Activity mActivity) {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public int getScreenHeight(Activity mActivity) {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Uses the host activity, so the fragment must be attached; dismissProgressDialog takes no
     * activity at all.
     */
    public void showProgressDialog() {
        LoadingDialogManager.show(getActivity());
    }

    public void showProgressDialog(int resId) {
        LoadingDialogManager.showWithResId(getActivity(), resId);
    }

    public void dismissProgressDialog() {
        LoadingDialogManager.dismiss();
    }

    public void showToast(String msg) {
        ToastUtils.showToast(getActivity(), msg);
    }

    public void showToast(int resId) {
        ToastUtils.showToast(getActivity(), resId);
    }

    /**
     * Extras are added only for a non-null bundle, and the fade animations are applied right after
     * the launch.
     */
    protected void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    public void startActivity(Class<?> clz) {
        startActivity(clz, null);
    }


    /**
     * Finishes the host activity after starting the next one, so Back does not return to it.
     */
    protected void startActivityAndFinish(Class<?> clz, Bundle bundle) {
        startActivity(clz, bundle);
        getActivity().finish();
    }

    public void startActivityAndFinish(Class<?> clz) {
        startActivityAndFinish(clz, null);
    }


    /**
     * 动态权限
     *
     * @param context  上下文
     * @param des      权限描述
     * @param callback 回调事件
     */
    public void requestPermission(Context context, String des, PermissionCallback callback) {
        // Delegates a single permission check to HiPermission; the outcome arrives through
        // callback.
        me.weyye.hipermission.HiPermission.create(context).checkSinglePermission(des, callback);
    }
}
