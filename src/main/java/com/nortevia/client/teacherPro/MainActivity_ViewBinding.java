/*
 * Copies MainActivity's four view fields out of a root view by id, and clears them again on
 * unbind.
 */
package com.nortevia.client.teacherPro;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevia.client.ui.BottomNavigationViewExt;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type; the string
    // names the field in that error.
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'title'", TextView.class);
    target.mNavigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'mNavigation'", BottomNavigationViewExt.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_layout, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one sets the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitle = null;
    target.title = null;
    target.mNavigation = null;
    target.mViewPager = null;
  }
}
