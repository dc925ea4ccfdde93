package com.github.barteksc.pdfviewer.b;

/**
 * Size change listener, told the new width and height.
 */
public interface e {

	void a( int width, int height );
}
