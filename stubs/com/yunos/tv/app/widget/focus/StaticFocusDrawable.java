// Small working replacement for the YunOS TV focus widgets: a focus frame drawn from a fixed drawable.
package com.yunos.tv.app.widget.focus;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class StaticFocusDrawable extends Drawable {
    private final Drawable drawable;
    private final Rect padding = new Rect();

    public StaticFocusDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null) {
            drawable.getPadding(padding);
        }
    }

    public Rect getPadding() {
        return padding;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (drawable != null) {
            drawable.setBounds(bounds.left - padding.left, bounds.top - padding.top, bounds.right + padding.right,
                    bounds.bottom + padding.bottom);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
