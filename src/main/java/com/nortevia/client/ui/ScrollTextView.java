package com.nortevia.client.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("AppCompatCustomView")
public class ScrollTextView extends TextView {
    private int scrollX = 0;
    private int scrollStep = -10;
    /**
     * Captured once while the superclass constructor has already run, so later setText calls do
     * not change what is scrolled.
     */
    private String scrollText = getText().toString();
    private Rect textBounds = new Rect();
    private Timer timer = new Timer();
    private TimerTask scrollTask = new ScrollTask();
    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ScrollTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Ticks every 41 ms, about 24 frames a second, from a timer thread; each tick moves the
        // text 10 px left.
        timer.schedule(scrollTask, 0, 41);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getPaint().getTextBounds(scrollText, 0, scrollText.length(), textBounds);
        // Text that fits the view is drawn still at the left edge; only wider text uses the scroll
        // offset.
        if (textBounds.right < getWidth()) {
            // The y argument is the baseline, so half the height puts the baseline, not the text
            // centre, at mid-view.
            canvas.drawText(scrollText, 0, getHeight() / 2, getPaint());
        }
        else {
            canvas.drawText(scrollText, scrollX, getHeight() / 2, getPaint());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer and task are dropped here and never recreated, so a view that is detached and
        // attached again stops scrolling.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // Moves the text left on each tick and wraps it around once it has scrolled out of view.
    private class ScrollTask extends TimerTask {
        @Override
        public void run() {
            if (textBounds.right < getWidth())
                return;
            // Once the text has moved its full width plus the end padding past the left edge, it
            // restarts at the right edge before this tick's step.
            if (scrollX < -textBounds.right - getPaddingEnd()) {
                scrollX = getWidth();
            }
            scrollX += scrollStep;
            // run executes off the UI thread, so a redraw is requested with postInvalidate rather
            // than invalidate.
            postInvalidate();
        }
    }
}
