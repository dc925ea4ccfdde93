/*
 * Reads colors and drawables by resource id through ContextCompat, which picks the right platform
 * call for the running Android version.
 */
package com.nortevia.client.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 读取颜色、图片资源（兼容各版本）
 */
public class ResourceUtils {

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }
}
