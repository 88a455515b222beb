package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout whose owner decides focus moves: OnFocusSearchListener answers focusSearch first
 * (null falls back to the normal search), OnChildFocusListener decides where focus goes when it
 * enters the block and hears which child took it.
 */
public class BlockLinearLayout extends LinearLayout {

    public interface OnFocusSearchListener {
        View onFocusSearch(View focused, int direction);
    }

    public interface OnChildFocusListener {
        boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect);

        void onRequestChildFocus(View child, View focused);
    }

    private OnFocusSearchListener onFocusSearchListener;
    private OnChildFocusListener onChildFocusListener;

    public BlockLinearLayout(Context context) {
        super(context);
    }

    public BlockLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnFocusSearchListener(OnFocusSearchListener listener) {
        this.onFocusSearchListener = listener;
    }

    public void setOnChildFocusListener(OnChildFocusListener listener) {
        this.onChildFocusListener = listener;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (onFocusSearchListener != null) {
            View next = onFocusSearchListener.onFocusSearch(focused, direction);
            if (next != null) {
                return next;
            }
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (onChildFocusListener != null) {
            return onChildFocusListener.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (onChildFocusListener != null) {
            onChildFocusListener.onRequestChildFocus(child, focused);
        }
    }
}
