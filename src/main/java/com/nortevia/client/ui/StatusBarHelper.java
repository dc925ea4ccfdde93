/*
 * Reads the status bar height once, when the helper is built, and keeps it in an immutable Config.
 */
package com.nortevia.client.ui;

import android.app.Activity;
import android.content.res.Resources;

/**
 * 状态栏信息
 */
public class StatusBarHelper {

    private final Config config;

    public StatusBarHelper(Activity activity) {
        config = new Config(activity);
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        private final int statusBarHeight;

        private Config(Activity activity) {
            // The height is the system's own status_bar_height dimension, in pixels.
            Resources res = activity.getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            // A missing resource gives 0, so callers get a height of zero rather than an error.
            statusBarHeight = resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
        }

        public int getStatusBarHeight() {
            return statusBarHeight;
        }
    }
}
