package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

/** A focusable layout that tells its listener when focus enters or leaves it and when it is pressed. */
public class FocusLayout extends FrameLayout {
    private OnFocusDropListener mListener;

    public interface OnFocusDropListener {
        void onFocusEnter(FocusLayout view, View popwindow, View... popviews);

        void onFocusLeave(FocusLayout view, View... popviews);

        void onFocusClick(FocusLayout view, View popwindow, View... popviews);
    }

    public FocusLayout(Context context) {
        super(context);
        setFocusable(true);
    }

    public FocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public FocusLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
    }

    public void setOnFocusDropListener(OnFocusDropListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mListener != null) {
            if (gainFocus) {
                mListener.onFocusEnter(this, null);
            } else {
                mListener.onFocusLeave(this);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && mListener != null) {
            mListener.onFocusClick(this, null);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean performClick() {
        if (mListener != null) {
            mListener.onFocusClick(this, null);
        }
        return super.performClick();
    }
}
