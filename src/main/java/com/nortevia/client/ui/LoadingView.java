/*
 * Draws a white 270-degree arc with round ends, centred in a square that fits the view.
 * startAnimation rotates it by feeding an endless linear 0–360 animation into the start angle and
 * redrawing on each frame. stopAnimation cancels it and leaves the arc at its last angle.
 */
package com.nortevia.client.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载对话框中旋转的圆弧
 */
public class LoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private float startAngle = 0f;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc fits the smaller side, and its stroke is a tenth of that side.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        // Insets the oval by one stroke inside the centred square: a 100×60 view gives size 60 and
        // stroke 6, and the oval runs from 26 to 74 across and 6 to 54 down.
        oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        canvas.drawArc(oval, startAngle, 270f, false, paint);
    }

    /**
     * 开始旋转
     */
    public void startAnimation() {
        if (animator == null) {
            // The animator is created once and reused, so later calls only restart it.
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(1000);
            // One full turn per second, repeated without end, at constant speed.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    startAngle = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // Calling this again while spinning has no effect.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    /**
     * 停止旋转
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * 旋转不需要等待结束，随时可以关闭
     */
    public boolean canDismiss() {
        return true;
    }
}
