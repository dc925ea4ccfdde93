/*
 * Links the four view fields of PersonalFragment to views in an inflated layout and clears them in
 * unbind. The setting, password, about and exit views are looked up with findViewById in initView
 * instead.
 */
package com.nortevia.client.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nortevia.client.teacherPro.R;

/**
 * Butterknife生成的页面控件绑定类
 */
public class PersonalFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null marks the bindings as cleared.
   */
  private PersonalFragment target;

  public PersonalFragment_ViewBinding(PersonalFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view is of another type.
    target.userHead = Utils.findRequiredViewAsType(source, R.id.user_head, "field 'userHead'", SimpleDraweeView.class);
    target.name_set = Utils.findRequiredViewAsType(source, R.id.user_name_set, "field 'name_set'", TextView.class);
    target.account_set = Utils.findRequiredViewAsType(source, R.id.user_account_set, "field 'account_set'", TextView.class);
    target.myReport = Utils.findRequiredViewAsType(source, R.id.personal_report, "field 'myReport'", Button.class);
  }

  @Override
  public void unbind() {
    PersonalFragment target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userHead = null;
    target.name_set = null;
    target.account_set = null;
    target.myReport = null;
  }
}
