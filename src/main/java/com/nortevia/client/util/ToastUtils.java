/*
 * Shows short toasts from a string or from a string resource id. postToast does the same from any
 * thread by posting the work to the main looper.
 */
package com.nortevia.client.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 吐司提示
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 从广播接收者等处提示：投递到主线程，用应用的上下文显示
     */
    public static void postToast(Context context, final int resId) {
        // The application context is taken before posting, so the Runnable does not rely on the
        // caller's context, such as a receiver's, when it runs later.
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showToast(appContext, resId);
            }
        });
    }
}
