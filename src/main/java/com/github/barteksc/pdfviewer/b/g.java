package com.github.barteksc.pdfviewer.b;

/**
 * Zoom listener, told the page and the zoom.
 */
public interface g {

	void a( int pageNum, float zoom );
}
