package com.github.barteksc.pdfviewer.a;

/**
 * Link tap listener, told the tapped link region.
 */
public interface b {

	void a( com.github.barteksc.pdfviewer.c.a region );
}
