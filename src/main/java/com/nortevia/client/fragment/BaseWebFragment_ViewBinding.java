/*
 * Binds BaseWebFragment's WebView and progress bar by id for ButterKnife and clears both in
 * unbind; a second unbind throws IllegalStateException.
 */
package com.nortevia.client.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevia.client.teacherPro.R;

public class BaseWebFragment_ViewBinding implements Unbinder {
    private BaseWebFragment target;

    public BaseWebFragment_ViewBinding(BaseWebFragment target, View source) {
        this.target = target;

        // Both views are required, so a missing id or a wrong view type fails during binding.
        target.wv_web_view = Utils.findRequiredViewAsType(source, R.id.wv_webview, "field 'wv_web_view'", WebView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        BaseWebFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wv_web_view = null;
        target.progressBar = null;
    }
}
