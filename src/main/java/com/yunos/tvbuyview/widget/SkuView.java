package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of property values: left and right move the selection between the values (items added with
 * addView), the row scrolls to keep the selected value in sight, and the listener is told of each change.
 */
public class SkuView extends HorizontalScrollView {
    private final LinearLayout mContainer;
    private OnSelectedItemListener mListener;
    private int mItemSpace;
    private int mReferenceDistance;
    private int mScrollDuration;
    private int mSelected = -1;

    public interface OnSelectedItemListener {
        void onSelectedItemListener(int position, View view, boolean isSelect);
    }

    public SkuView(Context context) {
        this(context, null);
    }

    public SkuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        super.addView(mContainer, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public void addView(View child) {
        addView(child, -1);
    }

    @Override
    public void addView(View child, int index) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(params.width, params.height);
        if (mContainer.getChildCount() > 0 && index != 0) {
            lp.leftMargin = mItemSpace;
        }
        mContainer.addView(child, index, lp);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(params.width, params.height);
        if (mContainer.getChildCount() > 0) {
            lp.leftMargin = mItemSpace;
        }
        mContainer.addView(child, lp);
    }

    public void setItemSpace(int space) {
        mItemSpace = space;
    }

    public void setReferenceDistance(int distance) {
        mReferenceDistance = distance;
    }

    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
    }

    public void setOnSelectedItemListener(OnSelectedItemListener listener) {
        mListener = listener;
    }

    /** Marks the value at position selected; a position past the last value leaves none selected. */
    public void setSelect(int position) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setSelected(i == position);
        }
        mSelected = position < mContainer.getChildCount() ? position : -1;
        scrollToSelected();
    }

    private void scrollToSelected() {
        if (mSelected < 0) {
            return;
        }
        View child = mContainer.getChildAt(mSelected);
        int left = child.getLeft() - mReferenceDistance;
        smoothScrollTo(Math.max(0, left), 0);
    }

    private void move(int to) {
        if (to < 0 || to >= mContainer.getChildCount() || !mContainer.getChildAt(to).isEnabled()) {
            return;
        }
        if (mSelected >= 0 && mListener != null) {
            mListener.onSelectedItemListener(mSelected, mContainer.getChildAt(mSelected), false);
        }
        setSelect(to);
        if (mListener != null) {
            mListener.onSelectedItemListener(to, mContainer.getChildAt(to), true);
        }
    }

    private int nextEnabled(int from, int step) {
        for (int i = from + step; i >= 0 && i < mContainer.getChildCount(); i += step) {
            if (mContainer.getChildAt(i).isEnabled()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            int step = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1;
            int start = mSelected < 0 ? (step > 0 ? -1 : mContainer.getChildCount()) : mSelected;
            int next = nextEnabled(start, step);
            if (next >= 0) {
                move(next);
                return true;
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
