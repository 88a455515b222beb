package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/**
 * The horizontal goods list: left and right move between items; up and down move focus inside the
 * selected item (an InnerFocusLayout) once it has been entered.
 */
public class InnerFocusHListView extends FocusListView {
    private boolean mItemInnerFocusState = false;

    public InnerFocusHListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public InnerFocusHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public InnerFocusHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    public void clearInnerFocusState() {
        mItemInnerFocusState = false;
    }

    /** Enters the selected item by the key, marking its first inner target selected. */
    public void manualFindFocusInner(int keyCode) {
        View view = getSelectedView();
        if (!mItemInnerFocusState && view instanceof InnerFocusLayout) {
            InnerFocusLayout item = (InnerFocusLayout) view;
            if (item.isChangedInnerKey(keyCode) && item.findFirstFocus(keyCode)) {
                mItemInnerFocusState = true;
                item.setNextFocusSelected();
            }
        }
    }

    @Override
    protected void performSelect(boolean flag) {
        if (!flag) {
            View view = getSelectedView();
            if (view instanceof InnerFocusLayout) {
                ((InnerFocusLayout) view).clearItemSelected();
            }
            mItemInnerFocusState = false;
        }
        super.performSelect(flag);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View view = getSelectedView();
        if (view instanceof InnerFocusLayout
                && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            InnerFocusLayout item = (InnerFocusLayout) view;
            if (!mItemInnerFocusState) {
                if (item.isChangedInnerKey(keyCode) && item.findFirstFocus(keyCode)) {
                    mItemInnerFocusState = true;
                    item.setNextFocusSelected();
                    return true;
                }
                return false;
            }
            if (item.findNextFocus(keyCode, event)) {
                item.setNextFocusSelected();
                return true;
            }
            return false;
        }
        if (mItemInnerFocusState && view instanceof InnerFocusLayout && view.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        View view = getSelectedView();
        if (mItemInnerFocusState && view instanceof InnerFocusLayout) {
            return view.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }
}
