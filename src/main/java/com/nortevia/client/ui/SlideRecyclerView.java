/*
 * A RecyclerView whose rows can be dragged left to reveal a menu held as each row's second child.
 * onInterceptTouchEvent records the down point, finds the touched row with pointToPosition and
 * snaps any other open row shut. Once a move is fast enough or far enough horizontally, it sets
 * isSliding and claims the gesture. onTouchEvent then moves the row with the finger within the
 * menu width, and on release starts a Scroller that computeScroll applies frame by frame. The
 * layout manager is cast to LinearLayoutManager, and slidingItem, menuWidth, touchedPosition and
 * the velocity tracker are shared between both handlers.
 */
package com.nortevia.client.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class SlideRecyclerView extends RecyclerView {
    /**
     * Adapter position of the row under the last down event, or NO_POSITION; it is reset when a
     * slide ends.
     */
    private int touchedPosition;
    private int touchSlop;
    private Rect childRect;
    private float downX;
    private float downY;
    private float lastX;
    private boolean isSliding;

    private ViewGroup slidingItem;
    /**
     * Width of the touched row's menu child, or -1 when the row does not have exactly two
     * children, which turns off both dragging and the settle animation.
     */
    private int menuWidth;
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        // Every event is recorded, including those before a slide starts, so the first velocity
        // check covers the whole gesture since down.
        trackMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running settle so the new gesture starts from the row's current offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = lastX = eventX;
                downY = eventY;
                touchedPosition = pointToPosition(eventX, eventY);
                if (touchedPosition != NO_POSITION) {
                    int firstVisibleItemPos = ((LinearLayoutManager)getLayoutManager()).findFirstVisibleItemPosition();
                    ViewGroup lastItem = slidingItem;
                    // Children are indexed from the first visible row, so for touched position 7
                    // with first visible 5 this takes child 2.
                    slidingItem = (ViewGroup) getChildAt(touchedPosition - firstVisibleItemPos);
                    if (lastItem != null && slidingItem != null && lastItem != slidingItem) {
                        // A different row was touched, so the previous row is closed at once,
                        // without animation.
                        if (lastItem.getScrollX() != 0)
                            lastItem.scrollTo(0, 0);
                    }
                    // The second child of an item is the menu revealed by sliding.
                    if (slidingItem.getChildCount() == 2) {
                        menuWidth = slidingItem.getChildAt(1).getWidth();
                    }
                    else {
                        menuWidth = -1;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // With units of 1000, velocities are in pixels per second, so 600 means 600 px/s.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float velocityY = velocityTracker.getYVelocity();
                // Because && binds tighter than ||, this intercepts when horizontal speed exceeds
                // 600 px/s and beats vertical speed, or when horizontal travel reaches the touch
                // slop and exceeds vertical travel. Returning true sends the rest of the gesture
                // to onTouchEvent.
                if (Math.abs(velocityX) > 600 && Math.abs(velocityX) > Math.abs(velocityY)
                        || Math.abs(eventX - downX) >= touchSlop && Math.abs(eventX - downX) > Math.abs(eventY - downY)) {
                    isSliding = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    private void trackMovement(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private int pointToPosition(int x, int y) {
        int firstVisibleItemPos = ((LinearLayoutManager)getLayoutManager()).findFirstVisibleItemPosition();
        Rect childRect = this.childRect;
        if (childRect == null) {
            childRect = new Rect();
            this.childRect = childRect;
        }
        // Scans from the last child down so the topmost drawn child wins where rows overlap; hit
        // rects are in this view's coordinates, like the event point.
        for (int index = getChildCount() - 1; index >= 0; index--) {
            final View child = getChildAt(index);
            if (child.getVisibility() == VISIBLE) {
                child.getHitRect(childRect);
                if (childRect.contains(x, y)) {
                    return firstVisibleItemPos + index;
                }
            }
        }
        return NO_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A gesture that was not claimed as a slide, or began off any row, closes the open row and
        // falls through to normal scrolling.
        if (!isSliding || touchedPosition == NO_POSITION) {
            closeOpenedItem();
            releaseVelocityTracker();
            return super.onTouchEvent(event);
        }
        float eventX = event.getX();
        trackMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (menuWidth != -1) {
                    // dx is positive when the finger moves left, which raises scrollX and reveals
                    // the menu on the right.
                    float dx = lastX - eventX;
                    // Out-of-range moves are dropped, not clamped: at scrollX 90 with menuWidth
                    // 100, a dx of 15 would give 105, so the row stays put while lastX still
                    // advances.
                    if (slidingItem.getScrollX() + dx <= menuWidth && slidingItem.getScrollX() + dx > 0) {
                        slidingItem.scrollBy((int)dx, 0);
                    }
                    lastX = eventX;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (menuWidth != -1) {
                    float scrollX = slidingItem.getScrollX();
                    velocityTracker.computeCurrentVelocity(1000);
                    // A leftward fling opens fully, a rightward one of 600 px/s or more closes,
                    // and slower releases settle toward the nearer end; duration equals the
                    // distance in milliseconds, so scrollX 40 with menuWidth 100 opens over 60 ms.
                    if (velocityTracker.getXVelocity() < -600) {
                        scroller.startScroll((int) scrollX, 0, (int)(menuWidth - scrollX),
                                0, (int)Math.abs(menuWidth - scrollX));
                    }else if (velocityTracker.getXVelocity() >= 600) {
                        scroller.startScroll((int) scrollX, 0, (int)(-scrollX),
                                0, (int)Math.abs(scrollX));
                    }else {
                        if (scrollX >= menuWidth / 2) {
                            scroller.startScroll((int) scrollX, 0, (int)(menuWidth - scrollX),
                                    0, (int)Math.abs(menuWidth - scrollX));
                        }else {
                            scroller.startScroll((int) scrollX, 0, (int)(-scrollX),
                                    0, (int)Math.abs(scrollX));
                        }
                    }
                    invalidate();
                }
                // Cleared so the next gesture has to qualify again in onInterceptTouchEvent.
                menuWidth = -1;
                isSliding = false;
                touchedPosition = NO_POSITION;
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        // Consumes every event of a slide so the list itself does not scroll during it.
        return true;
    }

    private void closeOpenedItem() {
        if (slidingItem != null && slidingItem.getScrollX() != 0)
            slidingItem.scrollTo(0, 0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The Scroller drives slidingItem rather than this view, and invalidate keeps
            // computeScroll running until the animation ends.
            slidingItem.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }
}
