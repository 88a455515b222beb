/*
 * A ListView that remembers a highlighted row and steers focus and scrolling back to it. When
 * focus enters from the right moving left, it offers only that row's focusables, so focus lands on
 * the highlighted row instead of the nearest one. When a child loses focus outside an explicit
 * clearFocus, it scrolls back to the row instead of running the default handling. It also draws
 * the divider along its top and bottom inner edges.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

public class TabListView extends ListView {
    /**
     * Adapter position of the row that should receive focus; set by setHighlighted.
     */
    private int highlightPosition;
    private boolean clearingFocus;

    public TabListView(Context context) {
        super(context);
    }

    public TabListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHighlighted(int position) {
        this.highlightPosition = position;
    }
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Converts the adapter position into a child index: position 10 with first visible 8 gives
        // child 2.
        int highlightIndex = highlightPosition-getFirstVisiblePosition();
        // The redirect applies only on a leftward entry while the list has no focus and the row is
        // on screen; all other cases use default focus search.
        if (!hasFocus() && highlightIndex >= 0 && highlightIndex < getChildCount()
                && direction == FOCUS_LEFT) {
            smoothScrollToPosition(highlightPosition);
            final View child = getChildAt(highlightIndex);
            child.addFocusables(views, direction, focusableMode);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public void clearFocus() {
        // The flag marks the clear as explicit so clearChildFocus lets it through.
        clearingFocus = true;
        super.clearFocus();
        clearingFocus = false;
    }
    @Override
    public void clearChildFocus(View child) {
        if (clearingFocus) {
            super.clearChildFocus(child);
        } else {
            // Posted to run after the current focus change finishes, bringing the highlighted row
            // back into view.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollToPosition(highlightPosition);
                }
            });
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Drawable mDivider = this.getDivider();//获得DIVIDER
        if(mDivider==null)return;//这一句是防止没有DIVIDER的情况出现
        Rect rect = new Rect();
        rect.left = getPaddingLeft();
        rect.right = getRight() - getLeft() - getPaddingRight();//这里要用getRight()而不是getWidth()
        rect.top = getPaddingTop();
        rect.bottom = getPaddingTop() + this.getDividerHeight();//这个同理
        mDivider.setBounds(rect);
        mDivider.draw(canvas);

        // The second copy goes along the bottom inner edge, one divider height above the bottom
        // padding.
        rect.top=getBottom() - getTop() - getPaddingBottom() - this.getDividerHeight();
        rect.bottom = getBottom() - getTop() - getPaddingBottom();
        mDivider.setBounds(rect);
        mDivider.draw(canvas);
    }
}
