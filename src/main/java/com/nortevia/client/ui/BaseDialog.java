/*
 * Base dialog with no title bar, adding close, which dismisses only while showing, and
 * isDialogShowing for callers.
 */
package com.nortevia.client.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 应用对话框的基类：无标题栏，提供关闭和是否正在显示
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // Requested in the constructor, before any subclass sets content, as Android requires
        // window features first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 关闭对话框，未显示时不做处理
     */
    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }

    public boolean isDialogShowing() {
        return isShowing();
    }
}
