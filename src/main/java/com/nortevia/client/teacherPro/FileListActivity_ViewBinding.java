/*
 * Binds FileListActivity's title, back button, list and error text to its public fields by id, and
 * unbind sets them back to null.
 */
package com.nortevia.client.teacherPro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FileListActivity_ViewBinding implements Unbinder {
  private FileListActivity target;

  public FileListActivity_ViewBinding(FileListActivity target, View source) {
    this.target = target;

    target.main_title = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'main_title'", TextView.class);
    target.main_back = Utils.findRequiredViewAsType(source, R.id.main_back, "field 'main_back'", RelativeLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.load_error = Utils.findRequiredViewAsType(source, R.id.load_error, "field 'load_error'", TextView.class);
  }

  @Override
  public void unbind() {
    FileListActivity target = this.target;
    // The first unbind clears target, so a second call throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main_title = null;
    target.main_back = null;
    target.recycler = null;
    target.load_error = null;
  }
}
