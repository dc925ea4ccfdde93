/*
 * Links the five view fields of ExamBatchFragment to views in an inflated layout and clears them
 * again. The constructor looks each one up by id in source and casts it to the field's type.
 * unbind nulls the same fields and its own target, so it can run only once.
 */
package com.nortevia.client.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevia.client.teacherPro.R;

/**
 * Butterknife生成的页面控件绑定类
 */
public class ExamBatchFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private ExamBatchFragment target;

  public ExamBatchFragment_ViewBinding(ExamBatchFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // field name is used in that error message.
    target.banner = Utils.findRequiredViewAsType(source, R.id.fragment_exam_batch_layout_banner, "field 'banner'", RelativeLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_exam_batch_layout_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.load_error = Utils.findRequiredViewAsType(source, R.id.load_error, "field 'load_error'", TextView.class);
    target.title_name = Utils.findRequiredViewAsType(source, R.id.fragment_exam_batch_layout_tv, "field 'title_name'", TextView.class);
  }

  @Override
  public void unbind() {
    ExamBatchFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its view references once it is unbound.
    target.banner = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.load_error = null;
    target.title_name = null;
  }
}
