/*
 * Binds DownLoadActivity's five layout views to its public fields by id when constructed, and
 * unbind sets those fields back to null.
 */
package com.nortevia.client.teacherPro;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DownLoadActivity_ViewBinding implements Unbinder {
  private DownLoadActivity target;

  public DownLoadActivity_ViewBinding(DownLoadActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class, naming the field in its message.
    target.file_name = Utils.findRequiredViewAsType(source, R.id.activity_down_load_file_name, "field 'file_name'", TextView.class);
    target.down_button = Utils.findRequiredViewAsType(source, R.id.activity_down_button, "field 'down_button'", LinearLayout.class);
    target.down_textView = Utils.findRequiredViewAsType(source, R.id.activity_down_error_warning, "field 'down_textView'", TextView.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'bar'", ProgressBar.class);
    target.down_image = Utils.findRequiredViewAsType(source, R.id.activity_down_image, "field 'down_image'", ImageView.class);
  }

  @Override
  public void unbind() {
    DownLoadActivity target = this.target;
    // The first call clears target, so a second unbind throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.file_name = null;
    target.down_button = null;
    target.down_textView = null;
    target.bar = null;
    target.down_image = null;
  }
}
