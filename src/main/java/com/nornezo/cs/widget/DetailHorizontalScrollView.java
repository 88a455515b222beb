/*
 * Changes how far the horizontal scroll view scrolls to bring a focused child's rectangle on
 * screen. A fixed d_180dp margin is kept from each side, except where the rectangle touches the
 * start or end of the content, so a focused item stops short of the visible edges.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.nornezo.library.R;

/**
 * 点播详情影片分集源横向滚动控件
 */
public class DetailHorizontalScrollView extends HorizontalScrollView {

    public DetailHorizontalScrollView(Context context) {
        super(context);
    }

    public DetailHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Returns the x scroll change: positive to go right, negative to go left, 0 when the rectangle
     * already fits. Example: width 1000, scrollX 0, margin 180, and rect 900 to 1100 in content
     * 3000 wide give a screen right of 820. The change is 1100 - 820 = 280, capped by the
     * content's right edge minus 820. Scrolling left is clamped so scrollX never falls below 0.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        int i = 0;
        if (getChildCount() == 0) {
            return i;
        }
        int width = getWidth();
        int screenLeft = getScrollX();
        int screenRight = screenLeft + width;
        int fadingEdge = getResources().getDimensionPixelSize(R.dimen.d_180dp);
        if (rect.left > 0) {
            screenLeft += fadingEdge;
        }
        if (rect.right < getChildAt(0).getWidth()) {
            screenRight -= fadingEdge;
        }
        if (rect.right > screenRight && rect.left > screenLeft) {
            if (rect.width() > width) {
                i = rect.left - screenLeft;
            } else {
                i = rect.right - screenRight;
            }
            return Math.min(i + 0, getChildAt(0).getRight() - screenRight);
        } else if (rect.left >= screenLeft || rect.right >= screenRight) {
            return i;
        } else {
            if (rect.width() > width) {
                i = (0 - (screenRight - rect.right)) + 0;
            } else {
                i = (0 - (screenLeft - rect.left)) + 0;
            }
            return Math.max(i, -getScrollX());
        }
    }
}
