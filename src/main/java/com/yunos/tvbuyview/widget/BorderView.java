package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A focus frame of a fixed size laid over a root layout; once attached to a list it moves onto the list's
 * focused item.
 */
public class BorderView extends View implements ViewTreeObserver.OnGlobalFocusChangeListener {
    private final int mWidth;
    private final int mHeight;
    private final int mMargin;
    private final ViewGroup mRoot;
    private ViewGroup mTarget;

    public BorderView(Context context, int width, int height, int margin, View root) {
        super(context);
        mWidth = width;
        mHeight = height;
        mMargin = margin;
        mRoot = (ViewGroup) root;
        setVisibility(INVISIBLE);
    }

    public void attachTo(ViewGroup target) {
        if (mTarget != null) {
            mTarget.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        }
        mTarget = target;
        if (getParent() == null) {
            mRoot.addView(this, new FrameLayout.LayoutParams(mWidth + 2 * mMargin, mHeight + 2 * mMargin));
        }
        target.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    public void detachFrom() {
        if (mTarget != null) {
            mTarget.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
            mTarget = null;
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (mTarget == null || newFocus == null || newFocus.getParent() != mTarget) {
            setVisibility(INVISIBLE);
            return;
        }
        int[] focus = new int[2];
        int[] root = new int[2];
        newFocus.getLocationInWindow(focus);
        mRoot.getLocationInWindow(root);
        setTranslationX(focus[0] - root[0] + (newFocus.getWidth() - mWidth) / 2f - mMargin);
        setTranslationY(focus[1] - root[1] + (newFocus.getHeight() - mHeight) / 2f - mMargin);
        setVisibility(VISIBLE);
    }
}
