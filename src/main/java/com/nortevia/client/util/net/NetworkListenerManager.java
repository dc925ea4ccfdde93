/*
 * A process-wide singleton that holds the current activity by weak reference. From Lollipop on, it
 * registers one system network callback that logs when a network becomes available or is lost,
 * tagged with that activity's class name. addListener always updates the remembered activity but
 * registers the callback only once. removeListener forgets the activity and unregisters the
 * callback, so a later addListener registers again. Below Lollipop, only the activity is
 * remembered.
 */
package com.nortevia.client.util.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.nortevia.client.util.LogUtils;

import java.lang.ref.WeakReference;

/**
 * 网络监听：记下当前界面，在网络连上或断开时记录日志（断网提示由 NetWorkChangReceiver 显示）。
 * 5.0 起使用系统的网络回调，更低版本只记下界面。
 */
public class NetworkListenerManager {

    private static NetworkListenerManager instance;

    private Context context;
    /**
     * Held weakly so a finished activity can be garbage-collected. currentName then falls back to
     * this class's name as the tag.
     */
    private WeakReference<Activity> activityRef;
    private ConnectivityManager.NetworkCallback networkCallback;

    private NetworkListenerManager(Context context) {
        // Only the application context is kept, because the singleton lives as long as the
        // process.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used, and later calls return the same instance.
     */
    public static synchronized NetworkListenerManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkListenerManager(context);
        }
        return instance;
    }

    /**
     * 监听网络，变化记在当前界面名下；只注册一次系统回调
     */
    public void addListener(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // When a callback already exists, the method returns after updating the activity. Several
        // screens therefore share one registration, and the log tag follows the latest screen.
        if (networkCallback != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                LogUtils.logInfo(currentName(), "network available");
            }

            @Override
            public void onLost(Network network) {
                LogUtils.logInfo(currentName(), "network lost");
            }
        };
        // Only networks that offer internet capability trigger these callbacks.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        manager.registerNetworkCallback(request, networkCallback);
    }

    /**
     * 取消网络监听
     */
    public void removeListener() {
        activityRef = null;
        if (networkCallback == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            manager.unregisterNetworkCallback(networkCallback);
        }
        // Cleared so that the next addListener registers a new callback.
        networkCallback = null;
    }

    private String currentName() {
        Activity activity = activityRef == null ? null : activityRef.get();
        // The tag is the simple class name of the remembered activity. After removeListener, or
        // once the activity is collected, it is NetworkListenerManager.
        return activity == null ? "NetworkListenerManager" : activity.getClass().getSimpleName();
    }
}
