/*
 * A RelativeLayout that draws a moving, scaling focus highlight over its focused child and puts
 * that child last in drawing order so it draws on top. Callers report focus through
 * setFocusedItemIndex and its special and video variants. These record the focused view, its child
 * index and the earlier view that the next highlight animation starts from. dispatchDraw paints
 * the highlight after the children, and only while the layout holds focus.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.nornezo.library.R;
import com.nornezo.widget.drawfocus.DrawFocus;

public class PageRelativeLayout extends RelativeLayout {

    /**
     * A value of -1 turns off the reordering in getChildDrawingOrder.
     */
    private int focusedIndex = -1;
    private View focusedView = null;
    private View previousView = null;
    private DrawFocus focusDrawer;
    /**
     * Both durations are 0, and they are passed to the focus drawer in initView;
     * setFocusedItemIndex passes the move duration again.
     */
    private int focusMoveDuration = 0;
    private int scaleDuration = 0;
    /**
     * A non-animated setVideoFocusedItemIndex sets this flag so that the next animated
     * setFocusedItemIndex moves the highlight with zero duration. Every other call clears it.
     */
    private boolean videoFocusMode = false;


    public PageRelativeLayout(Context context) {
        super(context);
        initView(context);
    }

    public PageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PageRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
        setClipToPadding(false);
        focusDrawer = new DrawFocus(this);
        focusDrawer.setFocusHightlightDrawable(R.drawable.shadow_yellowf);
        focusDrawer.setFocusMovingDuration(focusMoveDuration);
        focusDrawer.setScaleDuration(scaleDuration);
        focusDrawer.isCanScale(true);
        focusDrawer.setScaleValue(1.1f, 1.1f);

    }



    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Losing focus drops the previous view, so the next animation starts with null as its
        // origin.
        if (!hasFocus()) {
            previousView = null;
        } else {
            if (focusedView != null) {
                focusDrawer.drawFocusDynamic(canvas);
                focusDrawer.drawFocusStatic(canvas);
            }
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingOrderIndex) {
        // With 5 children and focusedIndex 1, slot 1 draws child 4 and slot 4 draws child 1, so
        // the focused child draws last. An index at or past childCount leaves the last slot
        // unchanged.
        if (focusedIndex < 0) {
            return drawingOrderIndex;
        }
        int viewPagerIndex = childCount - 1;
        if (drawingOrderIndex < viewPagerIndex) {
            drawingOrderIndex = (focusedIndex == drawingOrderIndex) ? viewPagerIndex : drawingOrderIndex;
        } else if (focusedIndex < childCount) {
            drawingOrderIndex = focusedIndex;
        }
        return drawingOrderIndex;
    }

    /**
     * Animated calls only record the view and index, without running a highlight animation.
     * Non-animated calls keep the view as the next origin while the layout has focus.
     */
    public void setSpecialFocusedItemIndex(final View focusedView, int index, boolean animated) {
        videoFocusMode = false;
        if (animated) {
            this.focusedView = focusedView;
            this.focusedIndex = index;
        } else {
            if (hasFocus()) {
                previousView = focusedView;
            } else {
                previousView = null;
            }
        }
    }

    public void setVideoFocusedItemIndex(final View focusedView, int index, boolean animated) {
        videoFocusMode = false;
        if (animated) {
            this.focusedView = focusedView;
            this.focusedIndex = index;
        } else {
            videoFocusMode = true;
            previousView = null;
        }
    }

    /**
     * Animated calls move the highlight from previousView to the new view. Non-animated calls stop
     * any move, reset the given view's highlight, keep it as the next origin only while the layout
     * has focus, and redraw.
     */
    public void setFocusedItemIndex(final View focusedView, int index, boolean animated) {
        // The normal duration is set again on every call, because a video-mode move sets it to 0.
        focusDrawer.setFocusMovingDuration(focusMoveDuration);
        if (animated) {
            if (videoFocusMode) {
                focusDrawer.setFocusMovingDuration(0L);
            }
            this.focusedView = focusedView;
            this.focusedIndex = index;
            focusDrawer.startFocusAnimation(previousView, focusedView);
            videoFocusMode = false;
        } else {
            videoFocusMode = false;
            focusDrawer.endFocusAnimation();
            focusDrawer.startResetAnimation(focusedView);
            if (hasFocus()) {
                previousView = focusedView;
                postInvalidate();
            } else {
                previousView = null;
                postInvalidate();
            }
        }
    }

}
