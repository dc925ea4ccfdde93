/*
 * Copies PdfActivity's four view fields out of a root view by id, and clears them on unbind.
 */
package com.nortevia.client.teacherPro;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;

public class PdfActivity_ViewBinding implements Unbinder {
  private PdfActivity target;

  public PdfActivity_ViewBinding(PdfActivity target, View source) {
    this.target = target;

    // Each required lookup throws when the id is absent or the view has another type, so the
    // layout must hold all four views.
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdf_view, "field 'pdfView'", PDFView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.main_back, "field 'back'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.main_title, "field 'title'", TextView.class);
    target.shared = Utils.findRequiredViewAsType(source, R.id.main_shared, "field 'shared'", ImageView.class);
  }

  @Override
  public void unbind() {
    PdfActivity target = this.target;
    // Clearing the target first makes any repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;
    target.back = null;
    target.title = null;
    target.shared = null;
  }
}
