/*
 * Dialog whose size and docking are set through chained calls before showContent inflates a layout
 * and shows it. By default it is centred and wraps its content. setSizeRatio turns screen
 * fractions into pixels, and showContent applies them with a transparent, padding-free window.
 */
package com.nortevia.client.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.nortevia.client.ui.BaseDialog;

/**
 * 弹出框：按屏幕比例设定大小、按 gravity 停靠（如底部），显示给定的布局
 */
public class PopupDialog extends BaseDialog {

    private int gravity = Gravity.CENTER;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public PopupDialog(Context context) {
        super(context);
    }

    public static PopupDialog with(Context context) {
        return new PopupDialog(context);
    }

    public PopupDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * 宽、高分别占屏幕宽、高的比例
     */
    public PopupDialog setSizeRatio(Activity activity, double widthRatio, double heightRatio) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Fractions of the screen: 1.0 and 0.5 on a 1080×1920 display give 1080 × 960 pixels.
        width = (int) (dm.widthPixels * widthRatio);
        height = (int) (dm.heightPixels * heightRatio);
        return this;
    }

    /**
     * 显示布局，返回对话框的 Window 以便查找其中的控件
     */
    public Window showContent(int layoutId) {
        setContentView(layoutId);
        Window window = getWindow();
        // The transparent background and zero decor padding let the layout fill exactly the
        // computed size.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(gravity);
        window.setLayout(width, height);
        show();
        return window;
    }
}
