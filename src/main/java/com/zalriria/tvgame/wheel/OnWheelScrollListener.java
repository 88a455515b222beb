package com.zalriria.tvgame.wheel;

/** Told when a wheel starts and stops spinning. */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
