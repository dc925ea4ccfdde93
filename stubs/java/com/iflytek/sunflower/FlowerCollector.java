// Stand-in for the analytics service's collector, which no registry serves here: each call only logs what it receives.
package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

public class FlowerCollector {

    private static final String TAG = "FlowerCollector";

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
    }

    public static void openPageMode(boolean open) {
        Log.d(TAG, "openPageMode " + open);
    }

    public static void setCaptureUncaughtException(boolean capture) {
        Log.d(TAG, "setCaptureUncaughtException " + capture);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "onPageEnd " + page);
    }

    public static void onError(Context context, String thread, String message) {
        Log.d(TAG, "onError " + thread + ": " + message);
    }
}
