/*
 * Finds the ten views ActivateActivity needs and stores them in its public fields. unbind nulls
 * all ten fields and may be called only once.
 */
package com.nortevia.client.teacherPro;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivateActivity_ViewBinding implements Unbinder {
  private ActivateActivity activity;

  public ActivateActivity_ViewBinding(ActivateActivity target, View source) {
    this.activity = target;

    // Each lookup throws if the id is not in the layout or the view is not of the given class. The
    // quoted field name goes into that error message, so a missing view fails here and not later
    // as a null field.
    target.back = Utils.findRequiredViewAsType(source, R.id.main_back, "field 'back'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'title'", TextView.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.activity_activate_phone, "field 'phoneNumber'", EditText.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.activity_activate_code, "field 'code'", EditText.class);
    target.btnCode = Utils.findRequiredViewAsType(source, R.id.activity_btn_get_code, "field 'btnCode'", Button.class);
    target.setPwd = Utils.findRequiredViewAsType(source, R.id.activity_activate_set_pwd, "field 'setPwd'", EditText.class);
    target.surePwd = Utils.findRequiredViewAsType(source, R.id.activity_activate_sure_pwd, "field 'surePwd'", EditText.class);
    target.btnActivate = Utils.findRequiredViewAsType(source, R.id.activity_btn_activate, "field 'btnActivate'", Button.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.tvPrivy = Utils.findRequiredViewAsType(source, R.id.tvPrivy, "field 'tvPrivy'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    ActivateActivity target = activity;
    // A second unbind call finds activity already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first so that any later unbind call fails at the check above.
    activity = null;

    target.back = null;
    target.title = null;
    target.phoneNumber = null;
    target.code = null;
    target.btnCode = null;
    target.setPwd = null;
    target.surePwd = null;
    target.btnActivate = null;
    target.checkBox = null;
    target.tvPrivy = null;
  }
}
