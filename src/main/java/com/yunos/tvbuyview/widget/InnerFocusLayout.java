package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yunos.tv.app.widget.focus.listener.ItemListener;
import com.yunos.tv.app.widget.focus.params.FocusRectParams;

import java.util.ArrayList;

/**
 * A list item with targets of its own (e.g. "details" and "buy" buttons): while the list lets it, the arrow
 * keys move a selection between its focusable children, and the centre key presses the selected one. The
 * listener is told which child is selected and which was before.
 */
public class InnerFocusLayout extends FrameLayout implements ItemListener {
    protected FocusRectParams mFocusRectparams = new FocusRectParams();
    private View mSelectedView;
    private View mNextFocusView;
    private OnInnerItemSelectedListener mOnInnerItemSelectedListener;

    public interface OnInnerItemSelectedListener {
        void onInnerItemSelected(View view, boolean isFocus, View lastSelectView);
    }

    public InnerFocusLayout(Context context) {
        super(context);
    }

    public InnerFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerFocusLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnInnerItemSelectedListener(OnInnerItemSelectedListener listener) {
        mOnInnerItemSelectedListener = listener;
    }

    /** The child selected first when the item is entered; the first focusable child unless overridden. */
    protected View getFirstFocusView() {
        ArrayList<View> views = focusableChildren();
        return views.isEmpty() ? null : views.get(0);
    }

    private ArrayList<View> focusableChildren() {
        ArrayList<View> views = new ArrayList<View>();
        collect(this, views);
        return views;
    }

    private static void collect(ViewGroup group, ArrayList<View> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            if (child.isFocusable()) {
                out.add(child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, out);
            }
        }
    }

    /** Whether the key moves between the item's own targets (left and right unless overridden). */
    public boolean isChangedInnerKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    public boolean findFirstFocus(int keyCode) {
        mNextFocusView = getFirstFocusView();
        return mNextFocusView != null;
    }

    /** Finds the target the key leads to from the selected one; false at the item's edge. */
    public boolean findNextFocus(int keyCode, KeyEvent event) {
        if (!isChangedInnerKey(keyCode)) {
            return false;
        }
        if (mSelectedView == null) {
            return findFirstFocus(keyCode);
        }
        int direction;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = FOCUS_RIGHT;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = FOCUS_UP;
                break;
            default:
                direction = FOCUS_DOWN;
                break;
        }
        View next = FocusFinder.getInstance().findNextFocus(this, mSelectedView, direction);
        if (next == null || next == mSelectedView) {
            return false;
        }
        mNextFocusView = next;
        return true;
    }

    /** Selects the target found last. */
    public void setNextFocusSelected() {
        if (mNextFocusView == null) {
            return;
        }
        View last = mSelectedView;
        if (last != null) {
            last.setSelected(false);
            if (mOnInnerItemSelectedListener != null) {
                mOnInnerItemSelectedListener.onInnerItemSelected(last, false, null);
            }
        }
        mSelectedView = mNextFocusView;
        mSelectedView.setSelected(true);
        if (mOnInnerItemSelectedListener != null) {
            mOnInnerItemSelectedListener.onInnerItemSelected(mSelectedView, true, last);
        }
        invalidate();
    }

    public void clearItemSelected() {
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
            if (mOnInnerItemSelectedListener != null) {
                mOnInnerItemSelectedListener.onInnerItemSelected(mSelectedView, false, null);
            }
        }
        mSelectedView = null;
        mNextFocusView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && mSelectedView != null) {
            return true;
        }
        if (findNextFocus(keyCode, event)) {
            setNextFocusSelected();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && mSelectedView != null) {
            return mSelectedView.performClick();
        }
        return false;
    }

    @Override
    public FocusRectParams getFocusParams() {
        Rect rect = new Rect();
        getFocusedRect(rect);
        mFocusRectparams.set(rect, 0.5f, 0.5f);
        return mFocusRectparams;
    }

    @Override
    public boolean isScale() {
        return true;
    }

    @Override
    public int getItemWidth() {
        return getWidth();
    }

    @Override
    public int getItemHeight() {
        return getHeight();
    }

    @Override
    public Rect getManualPadding() {
        return null;
    }

    @Override
    public void drawBeforeFocus(Canvas canvas) {
    }

    @Override
    public void drawAfterFocus(Canvas canvas) {
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public void onFocusStart() {
    }

    @Override
    public void onFocusFinished() {
    }
}
