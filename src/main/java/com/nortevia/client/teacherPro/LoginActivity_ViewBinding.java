/*
 * Binds LoginActivity's two input fields, three text buttons, warning and privacy texts and
 * agreement checkbox to its public fields by id, and unbind sets them back to null. LoginActivity
 * reads these fields in initData and in its listeners, so they must be bound before those run and
 * cannot be used after unbind.
 */
package com.nortevia.client.teacherPro;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or belongs to another view class, naming
    // the field in its message.
    target.et_accounts = Utils.findRequiredViewAsType(source, R.id.activity_login_accounts, "field 'et_accounts'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.activity_login_password, "field 'et_password'", EditText.class);
    target.btn_register = Utils.findRequiredViewAsType(source, R.id.activity_login_register, "field 'btn_register'", TextView.class);
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.activity_login_login, "field 'btn_login'", TextView.class);
    target.btn_activate = Utils.findRequiredViewAsType(source, R.id.activity_login_activate, "field 'btn_activate'", TextView.class);
    target.login_text_warning = Utils.findRequiredViewAsType(source, R.id.activity_login_text, "field 'login_text_warning'", TextView.class);
    target.tvPrivy = Utils.findRequiredViewAsType(source, R.id.tvPrivy, "field 'tvPrivy'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_accounts = null;
    target.et_password = null;
    target.btn_register = null;
    target.btn_login = null;
    target.btn_activate = null;
    target.login_text_warning = null;
    target.tvPrivy = null;
    target.checkBox = null;
  }
}
