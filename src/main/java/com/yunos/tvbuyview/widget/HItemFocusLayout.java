package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/** An item of the horizontal goods list; up and down move between its buttons. */
public class HItemFocusLayout extends InnerFocusLayout {
    private View mFirstFocusView;

    public HItemFocusLayout(Context context) {
        super(context);
    }

    public HItemFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HItemFocusLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFirstFocusView(View firstFocusView) {
        mFirstFocusView = firstFocusView;
    }

    @Override
    protected View getFirstFocusView() {
        return mFirstFocusView != null ? mFirstFocusView : super.getFirstFocusView();
    }

    @Override
    public boolean isChangedInnerKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
    }
}
