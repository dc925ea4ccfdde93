package com.github.barteksc.pdfviewer.b;

/**
 * Page listener, told the page count.
 */
public interface h {

	void a( int pagesCount );
}
