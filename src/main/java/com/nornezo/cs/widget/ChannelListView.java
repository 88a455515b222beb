/*
 * Draws a highlight drawable around a chosen item, on top of the rows, but only while the list
 * itself holds focus. setFocusItem picks the item and asks for a redraw. dispatchDraw paints the
 * drawable after the children, using a rect built from the item and focusEdgeOffset.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.nornezo.update.R;
import com.nornezo.widget.util.UIUtil;

public class ChannelListView extends ListView {

    private View focusItem = null;
    private boolean focused = false;
    private int focusEdgeOffset = 0;
    private Drawable shadowDrawable;
    private Context context;

    public ChannelListView(Context context) {
        super(context);

        setContext(context);

        // The default edge offset comes from the 2dp dimension resource. setFocusEdgeOffset
        // replaces it from the next draw on.
        focusEdgeOffset = getResources().getDimensionPixelSize(R.dimen.d_2dp);
    }

    public ChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setContext(context);

        focusEdgeOffset = getResources().getDimensionPixelSize(R.dimen.d_2dp);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Tracks only this list's own focus, so the highlight is hidden whenever focus is
        // elsewhere.
        focused = gainFocus;
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }


    public void setFocusItem(View view) {
        this.focusItem = view;

        // postInvalidate schedules the redraw on the UI thread, so this can be called from any
        // thread.
        postInvalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = context.getResources().getDrawable(resId);
    }


    public void setFocusEdgeOffset(int offset) {
        this.focusEdgeOffset = offset;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (focusItem != null && focused) {
            // Loaded on the first highlighted draw if setShadowDrawable was never called.
            if (null == shadowDrawable) {
                shadowDrawable = context.getResources().getDrawable(com.nornezo.library.R.drawable.shadow_yellowf);
            }

            Rect rect = UIUtil.createViewRect(this, focusItem, focusEdgeOffset);

            UIUtil.drawDrawableAt(canvas, rect, shadowDrawable, true);
        }
    }
}
