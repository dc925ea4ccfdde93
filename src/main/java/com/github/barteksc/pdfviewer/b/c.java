package com.github.barteksc.pdfviewer.b;

/**
 * Load listener kept by a; a hands it back without calling it.
 */
public interface c {
}
