package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.yunos.tv.app.widget.Interpolator.AccelerateDecelerateFrameInterpolator;
import com.yunos.tv.app.widget.focus.listener.FocusListener;
import com.yunos.tv.app.widget.focus.listener.ItemListener;
import com.yunos.tv.app.widget.focus.listener.ItemSelectedListener;
import com.yunos.tv.app.widget.focus.params.FocusRectParams;
import com.yunos.tv.app.widget.focus.params.Params;

/**
 * A focus list: all items of its adapter in a row (vertical, or horizontal for subclasses), one of them
 * selected. The arrow keys of its direction move the selection, the list scrolls so that the selected
 * item stays in sight, and the listener is told when an item is left and when one is selected.
 */
public class FocusListView extends LinearLayout implements FocusListener {
    protected int mLastScrollState = 0;
    protected Params mParams = new Params(1.05f, 1.05f, 10, null, true, 20, new AccelerateDecelerateFrameInterpolator());
    protected FocusRectParams mFocusRectparams = new FocusRectParams();
    private BaseAdapter mAdapter;
    private int mSelected = 0;
    private boolean mDeepMode;
    private int mFlipScrollFrameCount;
    private int mFlipScrollMaxStep;
    private ItemSelectedListener mItemSelectedListener;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public FocusListView(Context context) {
        super(context);
        init();
    }

    public FocusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setFocusable(true);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mSelected = 0;
        fill();
    }

    private void fill() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            child.setFocusable(false);
            addView(child);
        }
        if (mSelected >= getCount()) {
            mSelected = Math.max(0, getCount() - 1);
        }
    }

    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    public void setDeepMode(boolean deepMode) {
        mDeepMode = deepMode;
    }

    public void setFlipScrollFrameCount(int count) {
        mFlipScrollFrameCount = count;
    }

    public void setFlipScrollMaxStep(int step) {
        mFlipScrollMaxStep = step;
    }

    public void setParams(Params params) {
        mParams = params;
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    public int getSelectedItemPosition() {
        return getCount() == 0 ? -1 : mSelected;
    }

    public View getSelectedView() {
        return getCount() == 0 ? null : getChildAt(mSelected);
    }

    private boolean isVertical() {
        return getOrientation() == VERTICAL;
    }

    /** The position an arrow in the direction leads to, or -1 at the list's end or across it. */
    protected int getNextSelectedPosition(int direction) {
        int step;
        if (isVertical()) {
            step = direction == FOCUS_DOWN ? 1 : direction == FOCUS_UP ? -1 : 0;
        } else {
            step = direction == FOCUS_RIGHT ? 1 : direction == FOCUS_LEFT ? -1 : 0;
        }
        int next = mSelected + step;
        return step == 0 || next < 0 || next >= getCount() ? -1 : next;
    }

    protected void performSelect(boolean selected) {
        View view = getSelectedView();
        if (view != null) {
            view.setSelected(selected);
        }
        if (mItemSelectedListener != null) {
            mItemSelectedListener.onItemSelected(view, getSelectedItemPosition(), selected, this);
        }
    }

    public boolean checkState(int keyCode) {
        return mLastScrollState == 2;
    }

    private int directionOf(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return FOCUS_DOWN;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return FOCUS_RIGHT;
            default:
                return 0;
        }
    }

    /** Whether the list takes the key itself (a move inside it, or a press on the selected item). */
    public boolean preOnKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            return getSelectedView() != null;
        }
        int direction = directionOf(keyCode);
        return direction != 0 && getNextSelectedPosition(direction) >= 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int direction = directionOf(keyCode);
        if (direction != 0) {
            int next = getNextSelectedPosition(direction);
            if (next >= 0) {
                performSelect(false);
                mSelected = next;
                scrollToSelected();
                performSelect(true);
                return true;
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && getSelectedView() != null) {
            return getSelectedView().performClick();
        }
        return super.onKeyUp(keyCode, event);
    }

    private void scrollToSelected() {
        View view = getSelectedView();
        if (view == null) {
            return;
        }
        if (isVertical()) {
            int top = view.getTop() - getScrollY();
            if (top < 0 || view.getBottom() - getScrollY() > getHeight()) {
                scrollTo(0, Math.max(0, view.getTop()));
            }
        } else {
            int left = view.getLeft() - getScrollX();
            if (left < 0 || view.getRight() - getScrollX() > getWidth()) {
                scrollTo(Math.max(0, view.getLeft()), 0);
            }
        }
        invalidate();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        performSelect(gainFocus);
    }

    @Override
    public FocusRectParams getFocusParams() {
        View view = getSelectedView();
        Rect rect = new Rect();
        if (view instanceof ItemListener) {
            rect.set(((ItemListener) view).getFocusParams().focusRect());
            offsetDescendantRectToMyCoords(view, rect);
        } else if (view != null) {
            view.getDrawingRect(rect);
            offsetDescendantRectToMyCoords(view, rect);
        }
        mFocusRectparams.set(rect, 0.5f, 0.5f);
        return mFocusRectparams;
    }

    @Override
    public boolean canDraw() {
        return getSelectedView() != null;
    }

    @Override
    public boolean isAnimate() {
        return true;
    }

    @Override
    public ItemListener getItem() {
        View view = getSelectedView();
        return view instanceof ItemListener ? (ItemListener) view : null;
    }

    @Override
    public boolean isScrolling() {
        return mLastScrollState != 0;
    }

    @Override
    public Params getParams() {
        return mParams;
    }

    @Override
    public boolean isFocusBackground() {
        return false;
    }

    @Override
    public Rect getClipFocusRect() {
        return null;
    }
}
