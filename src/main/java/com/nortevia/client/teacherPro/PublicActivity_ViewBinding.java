/*
 * Binds PublicActivity's two header fields on top of the bindings made by
 * BaseWebActivity_ViewBinding, and unbinds in the reverse order.
 */
package com.nortevia.client.teacherPro;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

public class PublicActivity_ViewBinding extends BaseWebActivity_ViewBinding {
  private PublicActivity target;

  public PublicActivity_ViewBinding(PublicActivity target, View source) {
    super(target, source);

    this.target = target;

    target.public_head_center = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'public_head_center'", TextView.class);
    target.public_head_left = Utils.findRequiredViewAsType(source, R.id.main_back, "field 'public_head_left'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PublicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.public_head_center = null;
    target.public_head_left = null;

    // The base fields are cleared last, after this class's own target check, so a second unbind
    // throws here before it reaches the superclass.
    super.unbind();
  }
}
