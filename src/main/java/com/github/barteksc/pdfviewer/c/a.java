package com.github.barteksc.pdfviewer.c;

import android.graphics.RectF;

import com.shockwave.pdfium.PdfDocument;

/**
 * 链接区域
 */
public class a {

	/**
	 * The tap's coordinates are kept apart from the link rectangle, and only the link is readable
	 * through getLink().
	 */
	private float originalX;
	private float originalY;
	private float documentX;
	private float documentY;
	private RectF mappedLinkRect;
	private PdfDocument.Link link;
	
	/**
	 * Arguments are stored as given, with no check.
	 */
	public a( float originalX, float originalY, float documentX, float documentY, RectF mappedLinkRect, PdfDocument.Link link ) {
		super();
		
		this.originalX = originalX;
		this.originalY = originalY;
		this.documentX = documentX;
		this.documentY = documentY;
		this.mappedLinkRect = mappedLinkRect;
		this.link = link;
	}

	public PdfDocument.Link getLink() {
		return link;
	}
	
}
