/*
 * Extends the base web binding: super binds BaseWebActivity's fields first, then this binds the
 * header and back views of DataAnalyActivity. unbind clears its own two fields and then calls
 * super.unbind, so each binding may be unbound only once.
 */
package com.nortevia.client.teacherPro;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

public class DataAnalyActivity_ViewBinding extends BaseWebActivity_ViewBinding {
  private DataAnalyActivity target;

  public DataAnalyActivity_ViewBinding(DataAnalyActivity target, View source) {
    super(target, source);
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'header'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.main_back, "field 'back'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DataAnalyActivity target = this.target;
    // A repeated unbind throws here, before super.unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.back = null;

    super.unbind();
  }
}
