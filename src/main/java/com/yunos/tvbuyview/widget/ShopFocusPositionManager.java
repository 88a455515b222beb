package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.yunos.tv.app.widget.focus.FocusPositionManager;

/** The overlay's focus frame layout (list pages). */
public class ShopFocusPositionManager extends FocusPositionManager {
    public ShopFocusPositionManager(Context context) {
        super(context);
    }

    public ShopFocusPositionManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopFocusPositionManager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
