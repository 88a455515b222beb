/*
 * Draws flat separator bars between the items of a RecyclerView laid out in one direction, filled
 * with the netease_tab_background color. getItemOffsets reserves a strip of dividerSize pixels
 * after every item: below it when vertical, to its right when horizontal. onDraw paints a bar into
 * that strip for each visible child except the last. The orientation is fixed at construction and
 * must be LinearLayoutManager's VERTICAL or HORIZONTAL.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import cn.com.nornezo.esports.R;

public class DividerItemDecorations extends RecyclerView.ItemDecoration {

    private int orientation = LinearLayoutManager.VERTICAL;
    private int dividerSize = 1;
    private Paint dividerPaint;


    public DividerItemDecorations(Context context, int orientation) {
        this.orientation = orientation;
        // Rejecting every other value lets the else branches below treat anything that is not
        // vertical as horizontal.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        // While dividerSize is still 1, this passes unit code 1 (dp) and value 1. The result is
        // one dp in pixels, truncated to int: 2 px at density 2.0 and 1 px at density 1.5.
        dividerSize = (int) TypedValue.applyDimension(dividerSize, 1, context.getResources().getDisplayMetrics());
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(context.getResources().getColor(R.color.netease_tab_background));
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVerticalDividers(c, parent);
        } else {
            drawHorizontalDividers(c, parent);
        }
    }

    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Stops at childCount - 1, so no bar follows the last visible child. With zero or one
        // child nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The bar starts just past the child's bottom margin, inside the reserved strip, and
            // spans the padded width of the list.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            canvas.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            canvas.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item gets this offset, the last one included.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }
}
