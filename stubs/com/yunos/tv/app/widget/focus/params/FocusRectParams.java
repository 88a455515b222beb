// Small working replacement for the YunOS TV focus widgets: the focus frame's rectangle and its scale pivot.
package com.yunos.tv.app.widget.focus.params;

import android.graphics.Rect;

public class FocusRectParams {
    private final Rect focusRect = new Rect();
    private float coefX = 0.5f;
    private float coefY = 0.5f;

    public void set(Rect rect, float coefX, float coefY) {
        focusRect.set(rect);
        this.coefX = coefX;
        this.coefY = coefY;
    }

    public void set(FocusRectParams other) {
        if (other != null) {
            set(other.focusRect, other.coefX, other.coefY);
        }
    }

    public Rect focusRect() {
        return focusRect;
    }

    public float coefX() {
        return coefX;
    }

    public float coefY() {
        return coefY;
    }
}
