/*
 * Measures its children in the usual way and then gives the first child the full given width and
 * the screen height left over after the tallest other child. If that height would be more than the
 * width, the first child becomes a square and every other child is re-measured to the width by the
 * rest of the screen height. The layout's own size stays as super.onMeasure set it.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DetailResizeLayout extends FrameLayout {

    public DetailResizeLayout(Context context) {
        super(context);
    }

    public DetailResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailResizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View view = getChildAt(0);
        if (view == null) {
            return;
        }
        // Tallest measured height among the children after the first; it is 0 when there is only
        // one child.
        int otherH = 0;
        for (int i = 1; i < getChildCount(); i++) {
            otherH = Math.max(getChildAt(i).getMeasuredHeight(), otherH);
        }
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int height = screenHeight - otherH;
        // the first child is limited to the width; the others take the rest of the screen
        if (height > size) {
            for (int i = 1; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(screenHeight - size, MeasureSpec.EXACTLY));
            }
            height = size;
        }
        view.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
