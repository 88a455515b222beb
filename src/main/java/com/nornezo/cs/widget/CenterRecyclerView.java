/*
 * Changes how the list scrolls to reveal a child that asks to be on screen, usually when it takes
 * focus. Middle items are scrolled to the center of the list, both horizontally and vertically.
 * The first and last adapter items scroll only as far as needed to be visible, so no empty space
 * opens before the first or after the last item. The immediate flag picks an instant or an
 * animated scroll.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * RecyclerView that keeps the focused child centered, except for the first and last items.
 */
public class CenterRecyclerView extends RecyclerView {
    private Context context;

    public CenterRecyclerView(Context context) {
        super(context);
        this.setContext(context);
    }

    public CenterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setContext(context);
    }

    public CenterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = getWidth() - getPaddingRight();
        final int parentBottom = getHeight() - getPaddingBottom();
        // Child bounds in list coordinates. The top is moved up by the child's own top padding.
        final int childLeft = child.getLeft() + rect.left;
        final int childTop = child.getTop() - child.getPaddingTop() + rect.top;

        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        // How far the child sticks out past each padded edge, or zero when inside: negative for
        // left and top, positive for right and bottom.
        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);
        final int gravity = Gravity.CENTER_VERTICAL;
        int centerY = getHeight() / 2 - child.getHeight() / 2;
        int halfHeight = getHeight() / 2;
        int halfChildHeight = child.getHeight() / 2;
        // Left position a centered child would have. For example, a list 1000 wide and a child 200
        // wide give 400, so a child at left 700 gets dx 300 and ends at 400.
        int centerX = getWidth() / 2 - child.getWidth() / 2;
        int halfWidth = getWidth() / 2;
        int halfChildWidth = child.getWidth() / 2;
        final boolean rtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;

        final int dx;
        final int kid = getChildAdapterPosition(child);
        final int total = getAdapter().getItemCount();

        if (kid == 0 || kid == total - 1) {
            if (rtl) {
                dx = offScreenRight != 0 ? offScreenRight : Math.max(offScreenLeft, childRight - parentRight);
            } else {
                // Edge items scroll just enough to show: with padding 0, right edge 1000 and a
                // 200-wide child at left 900, offScreenRight is 100 and min(900, 100) scrolls by
                // 100, never far enough to push its left edge past the padding.
                dx = offScreenLeft != 0 ? offScreenLeft : Math.min(childLeft - parentLeft, offScreenRight);
            }
        } else {
            // center the child horizontally
            dx = childLeft - centerX;
        }

        final int dy;
        if (kid == 0 || kid == total - 1) {
            dy = offScreenTop != 0 ? offScreenTop : Math.min(childTop - parentTop, offScreenBottom);
        } else {
            switch (gravity) {
                case Gravity.CENTER_VERTICAL:
                case Gravity.CENTER:
                    dy = childTop - centerY;
                    break;
                default:
                    dy = 0;
                    break;
            }
        }
        // Returns true only when a scroll was started.
        if (dx != 0 || dy != 0) {
            if (immediate) {
                scrollBy(dx, dy);
            } else {
                smoothScrollBy(dx, dy);
            }
            return true;
        }
        return false;
    }
}
