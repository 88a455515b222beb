package com.nornezo.widgets.tools;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the focused row at the head of the list: when a row asks to be shown (focus moved to it),
 * the list scrolls until the row's start edge is at the list's start (below the top padding).
 * Near the end the list stops at its last row.
 */
public class HeaderLinearLayoutManager extends LinearLayoutManager {

    public HeaderLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
                                                 boolean immediate, boolean focusedChildVisible) {
        return scrollToHead(this, getOrientation(), parent, child, rect, immediate);
    }

    static boolean scrollToHead(RecyclerView.LayoutManager lm, int orientation, RecyclerView parent,
                                View child, Rect rect, boolean immediate) {
        int dx = 0;
        int dy = 0;
        if (orientation == HORIZONTAL) {
            dx = child.getLeft() + rect.left - child.getScrollX() - lm.getPaddingLeft();
        } else {
            dy = child.getTop() + rect.top - child.getScrollY() - lm.getPaddingTop();
        }
        return MiddleLayoutManager.scroll(parent, dx, dy, immediate);
    }
}
