/*
 * A styled Dialog that plays a LoadingView animation. The animation starts in show() and stops in
 * onStop(), cancel() or dismiss(). The context is cast to Activity, and initView runs only while
 * that Activity is not finishing.
 */
package com.nortevia.client.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.nortevia.client.teacherPro.R;
import com.nortevia.client.ui.LoadingView;

/**
 * 加载对话框
 */
public class LoadingProgressDialog extends Dialog
{

    /**
     * Each dialog starts and stops its own view.
     */
    private LoadingView loadingView;
    private TextView messageText;
    private Context context;

    public LoadingProgressDialog(Context ctx)
    {
        super(ctx, R.style.mum_progress_dialog);
        if (ctx == null) {
            return;
        }

        // For a finishing Activity, construction stops before context is stored and before the
        // layout is inflated.
        if (((Activity) ctx).isFinishing()) {
            return;
        }
        context = ctx;

        initView();
    }

    private void initView()
    {
        setContentView(R.layout.layout_mum_progress_dialog);
        loadingView = (LoadingView) findViewById(R.id.mum_dialog);
        messageText = (TextView) findViewById(R.id.mum_dialog_text);
    }

    @Override
    public void show()
    {
        // Showing is skipped while the Activity is finishing, so a late call does not attach a
        // window to it.
        if (((Activity) context).isFinishing()) {
            return;
        }
        super.show();
        if(null != loadingView){
            loadingView.startAnimation();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if(null != loadingView){
            loadingView.stopAnimation();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if(null != loadingView){
            loadingView.stopAnimation();
        }
    }

    @Override
    public void dismiss()
    {
        // The dialog closes only when the LoadingView reports it can be dismissed and the dialog
        // is visible; otherwise the call does nothing and the dialog stays up.
        if(loadingView.canDismiss() && isShowing()) {
            super.dismiss();
            if(null != loadingView){
                loadingView.stopAnimation();
            }
        }
    }
}
