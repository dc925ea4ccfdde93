package com.github.barteksc.pdfviewer.b;

import android.view.MotionEvent;

/**
 * Touch listener; returns true when it consumed the event.
 */
public interface i {

	boolean a( MotionEvent event );
}
