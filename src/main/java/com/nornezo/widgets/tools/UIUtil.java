package com.nornezo.widgets.tools;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Focus frame rectangles for the focus lists; the work is done by com.nornezo.widget.util.UIUtil.
 */
public class UIUtil {

    public static Rect createViewRect(View parent, View child, int inset) {
        return com.nornezo.widget.util.UIUtil.createViewRect(parent, child, inset);
    }

    public static void scaleRect(Rect rect, float scaleX, float scaleY) {
        com.nornezo.widget.util.UIUtil.scaleRect(rect, scaleX, scaleY);
    }

    /** Draws the frame drawable round rect, its padding outside rect. */
    public static void drawDrawableAt(Canvas canvas, Rect rect, Drawable drawable) {
        com.nornezo.widget.util.UIUtil.drawDrawableAt(canvas, rect, drawable, true);
    }
}
