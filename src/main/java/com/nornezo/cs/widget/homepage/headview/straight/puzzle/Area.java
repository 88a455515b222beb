package com.nornezo.cs.widget.homepage.headview.straight.puzzle;

import android.graphics.RectF;

/**
 * One cell of a puzzle layout: the rectangle, in the view's pixels, that one child poster fills.
 */
public class Area {
    private final RectF rect;

    public Area(RectF rect) {
        this.rect = rect;
    }

    public RectF getAreaRect() {
        return rect;
    }

    public float width() {
        return rect.width();
    }

    public float height() {
        return rect.height();
    }
}
