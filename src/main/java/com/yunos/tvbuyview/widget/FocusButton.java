package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Button;

/** A button of the overlay pages that the remote's centre and enter keys press. */
public class FocusButton extends Button {
    public FocusButton(Context context) {
        super(context);
        setFocusable(true);
    }

    public FocusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public FocusButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(true);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            return isPressed() ? super.onKeyUp(keyCode, event) : performClick();
        }
        return super.onKeyUp(keyCode, event);
    }
}
