/*
 * Keeps a running flag for the banner; start and stop set it and resume or pause scrolling. Window
 * visibility changes resume or pause scrolling only while running is true.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.banner.widget.Banner.base.BaseBanner;

/**
 * description 抽象banner 控制播放
 */
public abstract class WasuBanner<E, T extends WasuBanner<E, T>>  extends BaseBanner<E, T> {
    private boolean running = false;

    public WasuBanner(Context context) {
        super(context);
    }

    public WasuBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WasuBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * slider back
     */
    public void start() {
        running = true;
        goOnScroll();
    }

    /**
     * stop slider
     */
    public void stop() {
        running = false;
        pauseScroll();
    }

    // 设置当前是否在前端
    public void setCurrent(boolean current) {
        // Sets the flag without starting or pausing scrolling; it takes effect at the next window
        // visibility change.
        this.running = current;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (!running) {
            return;
        }

        // VISIBLE resumes scrolling; GONE and INVISIBLE pause it.
        if (visibility != GONE && visibility != INVISIBLE) {
            goOnScroll();
        } else {
            pauseScroll();
        }
    }
}
