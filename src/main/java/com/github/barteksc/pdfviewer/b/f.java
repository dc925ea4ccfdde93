package com.github.barteksc.pdfviewer.b;

/**
 * Page error listener, told the page and the error.
 */
public interface f {

	void a( int pageNum, Throwable error );
}
