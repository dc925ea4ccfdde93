/*
 * Finds AboutActivity's two header views by id and stores them in its public fields.
 * findRequiredViewAsType throws if a view is missing or has the wrong class. unbind nulls the
 * fields and may run only once.
 */
package com.nortevia.client.teacherPro;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity activity;

    public AboutActivity_ViewBinding(AboutActivity activity, View view) {
        this.activity = activity;
        activity.public_head_left = Utils.findRequiredViewAsType(view, R.id.main_back, "field 'public_head_left'", RelativeLayout.class);
        activity.public_head_center = Utils.findRequiredViewAsType(view, R.id.main_title, "field 'public_head_center'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutActivity activity = this.activity;
        // The activity reference is cleared before the fields, so a second unbind call hits this
        // check and throws.
        if (activity == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.public_head_left = null;
        activity.public_head_center = null;
    }
}
