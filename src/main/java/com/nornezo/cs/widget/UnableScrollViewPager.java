/*
 * Provides a ViewPager whose touch paging stays off until setScanScroll(true). While it is off,
 * touches are neither intercepted nor consumed, so they reach the child views.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class UnableScrollViewPager extends ViewPager {

    private boolean scrollEnabled = false;
    public UnableScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public UnableScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        scrollEnabled = scanScroll;
    }
    @Override
    public boolean executeKeyEvent(@NonNull KeyEvent event) {
        // Returns only the flag and never calls super, so key events never turn pages here.
        return scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while disabled the super call is skipped and child views keep
        // their touches.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 如果不能滑动，就把事件交出去，不是ViewPager处理
        return scrollEnabled && super.onTouchEvent(ev);
    }

}
