/*
 * Fills BaseWebActivity's WebView and error text fields from the source view by ID, and each
 * lookup must find a view of the right type. unbind clears both fields, and a second unbind throws
 * IllegalStateException.
 */
package com.nortevia.client.teacherPro;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BaseWebActivity_ViewBinding implements Unbinder {
  private BaseWebActivity target;

  public BaseWebActivity_ViewBinding(BaseWebActivity target, View source) {
    this.target = target;

    target.wv_web_view = Utils.findRequiredViewAsType(source, R.id.wv_webview, "field 'wv_web_view'", WebView.class);
    target.loadError = Utils.findRequiredViewAsType(source, R.id.load_error, "field 'loadError'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wv_web_view = null;
    target.loadError = null;
  }
}
