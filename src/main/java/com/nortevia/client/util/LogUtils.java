/*
 * Thin static wrappers that send a tag and a message to the Android system log at verbose, info,
 * debug or error level.
 */
package com.nortevia.client.util;

import android.util.Log;

/**
 * 日志输出，按级别写入系统日志
 */
public class LogUtils {

    public static void logVerbose(String tag, String message) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        Log.v(tag, String.valueOf(message));
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
