/*
 * Binds ChangePwdActivity's six public view fields to views found by id under a given root view,
 * and clears them again. The constructor fills each field through Utils.findRequiredViewAsType,
 * whose quoted field name labels the error when a view is missing or of the wrong type. unbind
 * nulls the same six fields and may run only once per binding.
 */
package com.nortevia.client.teacherPro;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ChangePwdActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private ChangePwdActivity target;

  public ChangePwdActivity_ViewBinding(ChangePwdActivity target, View source) {
    this.target = target;

    target.main_title = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'main_title'", TextView.class);
    target.public_head_left = Utils.findRequiredViewAsType(source, R.id.main_back, "field 'public_head_left'", RelativeLayout.class);
    target.old_pwd = Utils.findRequiredViewAsType(source, R.id.activity_change_pwd_old, "field 'old_pwd'", EditText.class);
    target.new_pwd = Utils.findRequiredViewAsType(source, R.id.activity_change_pwd_new, "field 'new_pwd'", EditText.class);
    target.sury_pwd = Utils.findRequiredViewAsType(source, R.id.activity_change_pwd_sury, "field 'sury_pwd'", EditText.class);
    target.btn_suery = Utils.findRequiredViewAsType(source, R.id.activity_change_pwd_btn_change, "field 'btn_suery'", Button.class);
  }

  @Override
  public void unbind() {
    ChangePwdActivity target = this.target;
    // A second unbind finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main_title = null;
    target.public_head_left = null;
    target.old_pwd = null;
    target.new_pwd = null;
    target.sury_pwd = null;
    target.btn_suery = null;
  }
}
