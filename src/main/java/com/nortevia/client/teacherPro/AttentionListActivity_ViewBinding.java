/*
 * Finds AttentionListActivity's five views and stores them in its public fields. It also makes
 * clicks on main_back call target.back. The back view is kept in backView so unbind can remove
 * that listener, then null the fields. A second unbind throws.
 */
package com.nortevia.client.teacherPro;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AttentionListActivity_ViewBinding implements Unbinder {

    private AttentionListActivity activity;
    private View backView;

    public AttentionListActivity_ViewBinding(final AttentionListActivity target, View source) {
        this.activity = target;
        View view;
        // Lookup and cast are split so that the same View instance can also be stored in backView
        // and given the click listener.
        view = Utils.findRequiredView(source, R.id.main_back, "field 'main_back' and method 'back'");
        target.main_back = Utils.castView(view, R.id.main_back, "field 'main_back'", RelativeLayout.class);
        backView = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a
        // double tap calls back only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back(v);
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'title'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_exam_batch_layout_recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.load_error = Utils.findRequiredViewAsType(source, R.id.load_error, "field 'load_error'", TextView.class);
    }

    @Override
    public void unbind() {
        AttentionListActivity target = this.activity;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        target.main_back = null;
        target.title = null;
        target.refreshLayout = null;
        target.recyclerView = null;
        target.load_error = null;
        // Removing the listener drops the anonymous class's reference to target; backView is then
        // cleared as well.
        backView.setOnClickListener(null);
        backView = null;
    }
}
