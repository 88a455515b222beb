/*
 * RecyclerView that lengthens horizontal scrolls by delta_dx pixels, 200 by default, in the
 * direction of travel; vertical amounts pass through unchanged.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RowRecyclerView extends RecyclerView {
    public int delta_dx = 200;

    public RowRecyclerView(Context context) {
        super(context);
    }


    public RowRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RowRecyclerView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getDelta_dx() {
        return delta_dx;
    }

    public void setDelta_dx(int delta_dx) {
        this.delta_dx = delta_dx;
    }


    @Override
    public void scrollBy(int x, int y) {
        // Added in the direction of x: scrollBy(-50, 0) scrolls by -250, and x of 0 stays 0.
        super.scrollBy(x > 0 ? x + delta_dx : (x < 0 ? x - delta_dx : x), y);
    }


    @Override
    public void scrollTo(int x, int y) {
        // Unlike scrollBy, the offset is always added here, so scrollTo(0, y) requests an x of
        // 200.
        super.scrollTo(x + delta_dx, y);
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        // Scrolls only while this view or a child holds focus, and a dx of 0 starts nothing even
        // when dy is not 0; smoothScrollBy(30, 10) becomes (230, 10).
        if (hasFocus()) {
            if (dx > 0) {
                super.smoothScrollBy(dx + delta_dx, dy);
            } else if (dx < 0) {
                super.smoothScrollBy(dx - delta_dx, dy);
            }

        }
    }
}
