/*
 * Shows a ViewPager of images loaded by URL, with a row of dots near the bottom that marks the
 * current page. setViewUrls copies the list, installs a new adapter and rebuilds one dot per URL.
 * With auto play on, a self-rescheduling task advances the page every three seconds. It is armed
 * on attach or by setAutoPlay and removed on detach. A tap on a page reports its position to the
 * listener.
 */
package com.nortevia.client.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：按图片地址逐页显示（Fresco 加载），底部圆点指示当前页，可自动轮播，点击回调页码
 */
public class BannerLayout extends FrameLayout {

    /**
     * Delay in milliseconds between automatic page turns and before the first one.
     */
    private static final long AUTO_PLAY_DELAY = 3000;

    private ViewPager viewPager;
    private LinearLayout indicator;
    private List<String> viewUrls = new ArrayList<>();
    private boolean autoPlay = false;
    private OnBannerItemClickListener onBannerItemClickListener;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (viewUrls.size() > 1) {
                // Wraps to the first page after the last: with 3 URLs and the current item 2, (2 +
                // 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % viewUrls.size());
            }
            // Reschedules itself even with zero or one URL, so the loop keeps ticking and starts
            // advancing once a longer list is set.
            postDelayed(this, AUTO_PLAY_DELAY);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fills the container it is added to.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Keeps the dots 8dp above the bottom edge of the banner.
        indicatorParams.bottomMargin = dp(8);
        addView(indicator, indicatorParams);

        // Keeps the dots in step with the page whether the user swipes or the play task turns it.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
    }

    /**
     * 设置轮播图片的地址
     */
    public void setViewUrls(List<String> urls) {
        // The list is copied, so later changes to the caller's list do not reach the adapter.
        viewUrls = new ArrayList<>(urls);
        // A new adapter is set on every call, so the pager rebuilds its pages from the new list.
        viewPager.setAdapter(new BannerAdapter());
        indicator.removeAllViews();
        for (int i = 0; i < viewUrls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicator.addView(dot, params);
        }
        // Colours the new dots at once, since onPageSelected fires only on a page change.
        selectIndicator(viewPager.getCurrentItem());
    }

    /**
     * 是否自动轮播
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Removes any pending task first, so repeated calls never run two play loops at once.
        removeCallbacks(playTask);
        if (autoPlay) {
            postDelayed(playTask, AUTO_PLAY_DELAY);
        }
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.onBannerItemClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-arms the play task from the stored flag, since detaching removed it.
        setAutoPlay(autoPlay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the delayed task so it does not keep running while the view is off screen.
        removeCallbacks(playTask);
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The current dot is opaque white and the rest are half-transparent white; a position
            // with no dot leaves every dot dim.
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            indicator.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels with rounding: 6dp at density 2.75 gives 16.5 + 0.5 = 17 pixels.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the view itself, as instantiateItem returns the image
            // view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
            imageView.setImageURI(viewUrls.get(position));
            // The listener reads the position captured when the page was created and is looked up
            // at tap time, so it can be set after the URLs.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerItemClickListener != null) {
                        onBannerItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's view when the pager drops it, matching the addView in
            // instantiateItem.
            container.removeView((View) object);
        }
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
