package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Shows its children (banner pictures) one after another, switching every few seconds. */
public class BannerSwitch extends FrameLayout {
    public static final long SWITCH_INTERVAL = 3000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mCurrent = 0;

    private final Runnable mSwitch = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 1) {
                mCurrent = (mCurrent + 1) % getChildCount();
                showCurrent();
            }
            mHandler.postDelayed(this, SWITCH_INTERVAL);
        }
    };

    public BannerSwitch(Context context) {
        super(context);
    }

    public BannerSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void showCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == mCurrent ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showCurrent();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (mCurrent >= getChildCount()) {
            mCurrent = 0;
        }
        showCurrent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.postDelayed(mSwitch, SWITCH_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mSwitch);
        super.onDetachedFromWindow();
    }
}
