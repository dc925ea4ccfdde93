/*
 * Fills the seven @BindView fields of DataListActivity from a view tree by id and clears them
 * again in unbind. Each lookup fails at once if its id is missing or has the wrong view type.
 */
package com.nortevia.client.teacherPro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DataListActivity_ViewBinding implements Unbinder {
  private DataListActivity target;

  public DataListActivity_ViewBinding(DataListActivity target, View source) {
    this.target = target;

    // The quoted field name appears in the failure message when the id is absent.
    target.title = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'title'", TextView.class);
    target.main_back = Utils.findRequiredViewAsType(source, R.id.main_back, "field 'main_back'", RelativeLayout.class);
    target.first_title = Utils.findRequiredViewAsType(source, R.id.data_list_title_first, "field 'first_title'", TextView.class);
    target.titleListRecyclerView = Utils.findRequiredViewAsType(source, R.id.data_list_title, "field 'titleListRecyclerView'", RecyclerView.class);
    target.subjectListRecyclerView = Utils.findRequiredViewAsType(source, R.id.data_list_subject, "field 'subjectListRecyclerView'", RecyclerView.class);
    target.dataListRecyclerView = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataListRecyclerView'", RecyclerView.class);
    target.data_list_error = Utils.findRequiredViewAsType(source, R.id.data_list_error, "field 'data_list_error'", TextView.class);
  }

  @Override
  public void unbind() {
    DataListActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.main_back = null;
    target.first_title = null;
    target.titleListRecyclerView = null;
    target.subjectListRecyclerView = null;
    target.dataListRecyclerView = null;
    target.data_list_error = null;
  }
}
