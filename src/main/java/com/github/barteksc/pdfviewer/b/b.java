package com.github.barteksc.pdfviewer.b;

/**
 * Tap listener kept by a (single and double tap); a hands it back without calling it.
 */
public interface b {
}
