/*
 * Binds the fragment's four view fields to views found by id in the inflated layout, and clears
 * them on unbind. The constructor looks each one up with findRequiredViewAsType, which throws if
 * the id is missing or the view has another type. unbind may run only once: it drops the target
 * first, so a second call throws IllegalStateException.
 */
package com.nortevia.client.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nortevia.client.teacherPro.R;

public class ResourceFragment_ViewBinding implements Unbinder {
  private ResourceFragment target;

  public ResourceFragment_ViewBinding(ResourceFragment target, View source) {
    this.target = target;

    target.hor_list_view = Utils.findRequiredViewAsType(source, R.id.resource_horizontal_listview, "field 'hor_list_view'", RecyclerView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.resource_image, "field 'imageView'", SimpleDraweeView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.resource_list_view, "field 'listView'", ListView.class);
    target.resource_ll_nonet = Utils.findRequiredViewAsType(source, R.id.resource_ll_nonet, "field 'resource_ll_nonet'", TextView.class);
  }

  @Override
  public void unbind() {
    ResourceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fields so the fragment keeps no references to the views after unbinding.
    target.hor_list_view = null;
    target.imageView = null;
    target.listView = null;
    target.resource_ll_nonet = null;
  }
}
