/*
 * Keeps at most one loading dialog in a static field shared across the process, and shows it only
 * for an Activity that is not finishing. Every public show variant passes through showIfActive and
 * ends in show(ctx, info), which does not use the text it receives. dismiss() clears the field so
 * the next show builds a new dialog.
 */
package com.nortevia.client.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class LoadingDialogManager {
    private static LoadingProgressDialog dialog;

    public static void show(Context ctx, String info) {
        if (ctx instanceof Activity) {
            // A cached dialog that is not showing is replaced, so it is built with this Activity
            // and not one that may have finished since.
            if(dialog==null || !dialog.isShowing()){
                dialog = new LoadingProgressDialog(ctx);
            }
            try {
                // A failure while showing is logged, and any dialog left half-shown is dismissed,
                // so the caller never sees the exception.
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                if(dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                Log.e("LoadingDialog", "ProgressDialog启动失败");
            }
        }
    }

    public static void showIfActive(Context ctx, int res, String info, int color) {
        if (ctx == null) {
            return;
        }

        // A non-Activity context goes on to show(), which ignores it.
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
            return;
        }

        if (res != 0) {
            show(ctx, info);
        } else {
            show(ctx, info);
        }

    }

    public static void show(Context ctx) {
        showIfActive(ctx, 0, null, 0);
    }

    public static void showWithResId(Context ctx, int resId) {
        showIfActive(ctx, 0, ctx.getResources().getString(resId), 0);
    }

    public static void showWithText(Context ctx, int resId, String text) {
        showIfActive(ctx, resId, text, 0);
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss() {
        if(dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("LoadingDialog", "ProgressDialog销毁失败");
            }
            // The reference is dropped even if dismiss threw or the dialog declined to close, so
            // the next show() builds a fresh dialog for the calling Activity.
            dialog = null;
        }
    }
}
