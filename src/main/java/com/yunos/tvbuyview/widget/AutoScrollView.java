package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** A scroll view that keeps the focused child in sight as focus moves through it. */
public class AutoScrollView extends ScrollView {
    public AutoScrollView(Context context) {
        super(context);
    }

    public AutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        Rect rect = new Rect();
        focused.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(focused, rect);
        int delta = computeScrollDeltaToGetChildRectOnScreen(rect);
        if (delta != 0) {
            smoothScrollBy(0, delta);
        }
    }
}
