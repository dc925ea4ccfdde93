package com.github.barteksc.pdfviewer.c;

import android.graphics.RectF;

import com.shockwave.pdfium.PdfDocument;

/**
 * 链接区域
 */
public class a {

	/**
	 * Edges are kept apart from the bounds rectangle, and only the link is readable through a().
	 */
	private float a;
	private float b;
	private float c;
	private float d;
	private RectF e;
	private PdfDocument.Link f;
	
	/**
	 * Arguments are stored as given, with no check that left is less than right or top less than
	 * bottom.
	 */
	public a( float left, float top, float right, float bottom, RectF bounds, PdfDocument.Link link ) {
		super();
		
		this.a = left;
		this.b = top;
		this.c = right;
		this.d = bottom;
		this.e = bounds;
		this.f = link;
	}

	public PdfDocument.Link a() {
		return f;
	}
	
}
