/*
 * Fills SettingActivity's four view fields from the layout using ButterKnife's
 * Utils.findRequiredViewAsType, checking each view's type. unbind nulls them and the stored
 * target, and throws if it is called after that.
 */
package com.nortevia.client.teacherPro;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * This is non-null only between construction and the first unbind.
   */
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.public_head_left = Utils.findRequiredViewAsType(source, R.id.main_back, "field 'public_head_left'", RelativeLayout.class);
    target.main_title = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'main_title'", TextView.class);
    target.cache_size = Utils.findRequiredViewAsType(source, R.id.cache_size, "field 'cache_size'", TextView.class);
    target.setting_clear = Utils.findRequiredViewAsType(source, R.id.activity_setting_clear, "field 'setting_clear'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Because target is nulled below, a repeated unbind ends here with an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.public_head_left = null;
    target.main_title = null;
    target.cache_size = null;
    target.setting_clear = null;
  }
}
