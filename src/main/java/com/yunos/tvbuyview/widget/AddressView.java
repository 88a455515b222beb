package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One delivery address of the address gallery; the adapter keeps its child views in the fields. */
public class AddressView extends LinearLayout {
    public TextView usernameTextView;
    public TextView addressDistrictTextView;
    public TextView addressDetailTextView;
    public TextView addressMobileTextView;
    public ImageView addressToggle;

    public AddressView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
