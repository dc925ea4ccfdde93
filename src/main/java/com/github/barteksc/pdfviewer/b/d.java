package com.github.barteksc.pdfviewer.b;

/**
 * Page change listener, told the new page number.
 */
public interface d {

	void a( int pageNum );
}
