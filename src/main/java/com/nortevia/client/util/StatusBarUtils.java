/*
 * Changes an activity window's status bar. setTranslucent sets or clears the translucent-status
 * flag from KitKat on. setStatusBarDarkMode makes the bar transparent with dark icons from
 * Marshmallow on. On older versions each call does nothing.
 */
package com.nortevia.client.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明（内容延伸到状态栏下）和深色文字
 */
public class StatusBarUtils {

    /**
     * 设置透明状态栏（4.4 起），false 时取消
     */
    public static void setTranslucent(Activity activity, boolean translucent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            if (translucent) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * 浅色背景的状态栏用深色图标和文字（6.0 起），内容仍延伸到状态栏下
     */
    public static void setStatusBarDarkMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            // The translucent flag is cleared and DRAWS_SYSTEM_BAR_BACKGROUNDS is added, because
            // setStatusBarColor only takes effect with that flag set and the translucent flag off.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the bar, and
            // LIGHT_STATUS_BAR makes the icons dark. This call replaces any system UI flags
            // already set on the decor view.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
