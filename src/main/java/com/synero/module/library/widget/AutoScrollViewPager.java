/*
 * ViewPager that turns pages on a timer. startAutoScroll posts a self-repeating task to a
 * main-looper Handler. Each run advances one page, going back to the first after the last, then
 * reposts itself after the current interval. stopAutoScroll removes the pending task. Because
 * interval is read at each repost, setInterval takes effect from the next tick.
 */
package com.synero.module.library.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的 ViewPager：startAutoScroll 后每隔 interval 毫秒翻到下一页，最后一页之后回到第一页。
 */
public class AutoScrollViewPager extends ViewPager {

    public static final long DEFAULT_INTERVAL = 3000;

    private long interval = DEFAULT_INTERVAL;
    /** 从最后一页回到第一页时是否带滑动动画 */
    private boolean isBorderAnimation = true;

    /**
     * Bound to the main looper, so page changes run on the UI thread whichever thread calls
     * startAutoScroll.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Reposting after each scroll keeps the loop going until stopAutoScroll removes the
            // pending run.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始轮播，已在轮播时重新计时
     */
    public void startAutoScroll() {
        // Removing first prevents two queued copies of the task, which would double the scroll
        // rate.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With zero or one page nothing turns, but the task still keeps rescheduling itself.
        if (count <= 1) {
            return;
        }
        // Example: with count 3 and current item 2, next is 3, so the pager goes back to page 0,
        // animated only if isBorderAnimation.
        int next = getCurrentItem() + 1;
        if (next >= count) {
            setCurrentItem(0, isBorderAnimation);
        } else {
            setCurrentItem(next, true);
        }
    }

    /**
     * 翻页间隔，毫秒；不大于0时（数据没有给出时长，如新闻列表头部的广告）用默认间隔
     */
    public void setInterval(long interval) {
        this.interval = interval > 0 ? interval : DEFAULT_INTERVAL;
    }

    public void setBorderAnimation(boolean isBorderAnimation) {
        this.isBorderAnimation = isBorderAnimation;
    }
}
