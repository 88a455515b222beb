package com.nornezo.widgets.tools;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps the focused item in the middle of the list: when an item asks to be shown (focus moved to
 * it), the list scrolls until the item's centre is at the centre of the list. At both ends the
 * list stops at its first or last item, so those stay at the edge.
 */
public class MiddleLayoutManager extends LinearLayoutManager {

    public MiddleLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
                                                 boolean immediate, boolean focusedChildVisible) {
        int dx = 0;
        int dy = 0;
        if (getOrientation() == HORIZONTAL) {
            int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
            dx = child.getLeft() + rect.left - child.getScrollX() + rect.width() / 2 - center;
        } else {
            int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
            dy = child.getTop() + rect.top - child.getScrollY() + rect.height() / 2 - center;
        }
        return scroll(parent, dx, dy, immediate);
    }

    static boolean scroll(RecyclerView parent, int dx, int dy, boolean immediate) {
        if (dx == 0 && dy == 0) {
            return false;
        }
        if (immediate) {
            parent.scrollBy(dx, dy);
        } else {
            parent.smoothScrollBy(dx, dy);
        }
        return true;
    }
}
