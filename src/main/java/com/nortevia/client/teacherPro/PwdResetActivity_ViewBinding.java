/*
 * Fills the eight view fields of PwdResetActivity from the inflated layout using ButterKnife's
 * Utils.findRequiredViewAsType, and unbind clears them again. The constructor looks up each id in
 * source and casts it to the field's declared widget type. unbind nulls the stored target and all
 * eight fields on the activity.
 */
package com.nortevia.client.teacherPro;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PwdResetActivity_ViewBinding implements Unbinder {
  /**
   * This is set by the constructor and nulled by unbind; null here marks the binding as cleared.
   */
  private PwdResetActivity target;

  public PwdResetActivity_ViewBinding(PwdResetActivity target, View source) {
    this.target = target;

    // Each lookup carries a field description that goes into the exception when the view is
    // missing or has a different type.
    target.public_head_left = Utils.findRequiredViewAsType(source, R.id.main_back, "field 'public_head_left'", RelativeLayout.class);
    target.public_head_center = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'public_head_center'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.activity_change_pwd_phone, "field 'phone'", EditText.class);
    target.auto_code = Utils.findRequiredViewAsType(source, R.id.activity_change_auto_code, "field 'auto_code'", EditText.class);
    target.set_pwd = Utils.findRequiredViewAsType(source, R.id.activity_change_pwd_set_pwd, "field 'set_pwd'", EditText.class);
    target.sury_pwd = Utils.findRequiredViewAsType(source, R.id.activity_change_pwd_sury_pwd, "field 'sury_pwd'", EditText.class);
    target.btn_send = Utils.findRequiredViewAsType(source, R.id.activity_change_pwd_send, "field 'btn_send'", Button.class);
    target.btn_change = Utils.findRequiredViewAsType(source, R.id.activity_change_pwd_btn_change, "field 'btn_change'", Button.class);
  }

  @Override
  public void unbind() {
    PwdResetActivity target = this.target;
    // A second unbind throws rather than doing nothing, because the first call already nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These fields are nulled through the local copy, since this.target is already null at this
    // point.
    target.public_head_left = null;
    target.public_head_center = null;
    target.phone = null;
    target.auto_code = null;
    target.set_pwd = null;
    target.sury_pwd = null;
    target.btn_send = null;
    target.btn_change = null;
  }
}
