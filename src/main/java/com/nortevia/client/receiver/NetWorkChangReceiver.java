/*
 * Shows the net_error toast whenever this receiver fires and finds no usable network. That means
 * the ConnectivityManager is missing, there is no active network, or the active network is not
 * available. It only warns: when a network is available it does nothing.
 */
package com.nortevia.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nortevia.client.teacherPro.R;
import com.nortevia.client.util.ToastUtils;

/**
 * 广播接收者 网络状态的监听
 */
public class NetWorkChangReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //得到网络连接管理器
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            //网络是否可用
            if (networkInfo == null || !networkInfo.isAvailable()) {
                ToastUtils.postToast(context, R.string.net_error);
            }
        } else {
            // A missing ConnectivityManager is treated as having no network, so the user still
            // gets the warning.
            ToastUtils.postToast(context, R.string.net_error);
        }
    }
}
