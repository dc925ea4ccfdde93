/*
 * Holds at most one listener per viewer event plus a link handler, each replaced by its setter,
 * and offers call methods that forward an event only when the matching listener is set. The error,
 * draw and draw-all listeners are handed out by getters instead, so callers dispatch those
 * themselves and must check for null. A later set overwrites the earlier listener, and passing
 * null turns that event off.
 */
package com.github.barteksc.pdfviewer.b;

import android.view.MotionEvent;

import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.model.LinkTapEvent;

public class a {

	/**
	 * Each field stays null until its setter runs; the call methods check for null and the getters
	 * return the field as it is.
	 */
	private OnLoadCompleteListener onLoadCompleteListener;
	private OnErrorListener onErrorListener;
	private OnPageErrorListener onPageErrorListener;
	private OnRenderListener onRenderListener;
	private OnPageChangeListener onPageChangeListener;
	private OnPageScrollListener onPageScrollListener;
	private OnDrawListener onDrawListener;
	/**
	 * A second draw listener kept apart from onDrawListener; in this class only its setter and
	 * getter touch it.
	 */
	private OnDrawListener onDrawAllListener;
	private OnTapListener onTapListener;
	
	private LinkHandler linkHandler;
	
	public a() {
		super();
	}
	
	public void setOnLoadComplete( OnLoadCompleteListener loadCompleteListener ) {
		this.onLoadCompleteListener = loadCompleteListener;
	}
	
	/**
	 * Dispatches to the listener stored by setOnLoadComplete; with none set the page count is dropped.
	 */
	public void callOnLoadComplete( int pagesCount ) {
		if ( onLoadCompleteListener != null ) {
			onLoadCompleteListener.loadComplete( pagesCount );
		}
	}
	
	public void setOnError( OnErrorListener errorListener ) {
		this.onErrorListener = errorListener;
	}
	
	/**
	 * Returns null when none is set; there is no call method for this event, so the caller does
	 * the dispatch.
	 */
	public OnErrorListener getOnError() {
		return onErrorListener;
	}
	
	public void setOnPageError( OnPageErrorListener pageErrorListener ) {
		this.onPageErrorListener = pageErrorListener;
	}
	
	/**
	 * Returns true only when a page error listener took the error, so the caller can fall back to its
	 * own handling on false.
	 */
	public boolean callOnPageError( int pageNum, Throwable error ) {
		if ( onPageErrorListener != null ) {
			onPageErrorListener.onPageError( pageNum, error );
			
			return true;
		}
		
		return false;
	}
	
	public void setOnRender( OnRenderListener renderListener ) {
		this.onRenderListener = renderListener;
	}
	
	/**
	 * Forwards the page count to onInitiallyRendered; it is dropped when no render listener is
	 * set.
	 */
	public void callOnRender( int pagesCount ) {
		if ( onRenderListener != null ) {
			onRenderListener.onInitiallyRendered( pagesCount );
		}
	}
	
	public void setOnPageChange( OnPageChangeListener pageChangeListener ) {
		this.onPageChangeListener = pageChangeListener;
	}
	
	/**
	 * Page and total count are passed on unchanged, with no range check here.
	 */
	public void callOnPageChange( int page, int pagesCount ) {
		if ( onPageChangeListener != null ) {
			onPageChangeListener.onPageChanged( page, pagesCount );
		}
	}
	
	public void setOnPageScroll( OnPageScrollListener pageScrollListener ) {
		this.onPageScrollListener = pageScrollListener;
	}
	
	/**
	 * The offset is forwarded as given, with no clamping.
	 */
	public void callOnPageScroll( int currentPage, float offset ) {
		if ( onPageScrollListener != null ) {
			onPageScrollListener.onPageScrolled( currentPage, offset );
		}
	}

	public void setOnDraw( OnDrawListener drawListener ) {
		this.onDrawListener = drawListener;
	}
	
	/**
	 * May return null, so the caller must check before drawing.
	 */
	public OnDrawListener getOnDraw() {
		return onDrawListener;
	}

	public void setOnDrawAll( OnDrawListener drawAllListener ) {
		this.onDrawAllListener = drawAllListener;
	}
	
	public OnDrawListener getOnDrawAll() {
		return onDrawAllListener;
	}

	public void setOnTap( OnTapListener tapListener ) {
		this.onTapListener = tapListener;
	}
	
	/**
	 * Returns false when no tap listener is set, so the event counts as not consumed.
	 */
	public boolean callOnTap( MotionEvent event ) {
		if ( onTapListener != null ) {
			// The listener's own return value decides whether the tap counts as consumed.
			return onTapListener.onTap( event );
		} 
		
		return false;
	}
	
	public void setLinkHandler( LinkHandler linkHandler ) {
		this.linkHandler = linkHandler;
	}

	/**
	 * Forwards a tapped link event; nothing happens when no link handler is set.
	 */
	public void callLinkHandler( LinkTapEvent event ) {
		if ( linkHandler != null ) {
			linkHandler.handleLinkEvent( event );
		}
	}
}
