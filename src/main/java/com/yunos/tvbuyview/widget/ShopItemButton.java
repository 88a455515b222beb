package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A button inside a goods list item; the item restyles it when inner focus reaches it. */
public class ShopItemButton extends Button {
    public ShopItemButton(Context context) {
        super(context);
    }

    public ShopItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopItemButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
