package com.nornezo.cs.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller for a ViewPager that runs every page change in a fixed time (setTime, in ms) instead
 * of the pager's own distance-based duration.
 */
public class FixedSpeedScroller extends Scroller {
    private int time = 250;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, time);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, time);
    }
}
