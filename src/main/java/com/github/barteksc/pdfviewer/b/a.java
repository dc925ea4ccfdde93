package com.github.barteksc.pdfviewer.b;

import android.view.MotionEvent;

/**
 * Holds at most one listener per event kind; setting a new one replaces the old, and setting null
 * silences that event.
 */
public class a {

	private d a;
	private c b;
	private f c;
	private h d;
	private e e;
	private g f;
	private b g;
	private b h;
	private i i;
	
	private com.github.barteksc.pdfviewer.a.b j;
	
	public a() {
		super();
	}
	
	public void a( d pageChangeListener ) {
		this.a = pageChangeListener;
	}
	
	/**
	 * Dispatches to the listener stored by a(d); with none set the page number is dropped.
	 */
	public void a( int pageNum ) {
		if ( a != null ) {
			a.a( pageNum );
		}
	}
	
	public void a( c loadListener ) {
		this.b = loadListener;
	}
	
	public c a() {
		return b;
	}
	
	public void a( f errorListener ) {
		this.c = errorListener;
	}
	
	/**
	 * Returns true only when an error listener took the error, so the caller can fall back to its
	 * own handling on false.
	 */
	public boolean a( int pageNum, Throwable error ) {
		if ( c != null ) {
			c.a( pageNum, error );
			
			return true;
		}
		
		return false;
	}
	
	public void a( h pageListener ) {
		this.d = pageListener;
	}
	
	public void b( int pagesCount ) {
		if ( d != null ) {
			d.a( pagesCount );
		}
	}
	
	public void a( e sizeChangeListener ) {
		this.e = sizeChangeListener;
	}
	
	public void a( int width, int height ) {
		if ( e != null ) {
			e.a( width, height );
		}
	}
	
	public void a( g zoomListener ) {
		this.f = zoomListener;
	}
	
	public void a( int pageNum, float zoom ) {
		if ( f != null ) {
			f.a( pageNum, zoom );
		}
	}

	public void a( b tapListener ) {
		this.g = tapListener;
	}
	
	public b b() {
		return g;
	}

	public void b( b doubleTapListener ) {
		this.h = doubleTapListener;
	}
	
	public b c() {
		return h;
	}

	public void a( i touchListener ) {
		this.i = touchListener;
	}
	
	/**
	 * Returns false when no touch listener is set, so the event counts as not consumed.
	 */
	public boolean a( MotionEvent event ) {
		if ( i != null ) {
			return i.a( event );
		} 
		
		return false;
	}
	
	public void a( com.github.barteksc.pdfviewer.a.b linkTapListener ) {
		this.j = linkTapListener;
	}

	/**
	 * Forwards a tapped link region; nothing happens when no link listener is set.
	 */
	public void a( com.github.barteksc.pdfviewer.c.a region ) {
		if ( j != null ) {
			j.a( region );
		}
	}
}
