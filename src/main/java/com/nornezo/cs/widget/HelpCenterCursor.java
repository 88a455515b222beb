/*
 * A custom scroll indicator for a ScrollView that the user moves with the D-pad. setScrollView
 * must be called after both views are measured and laid out. It sizes the thumb as this view's
 * height times the ratio of visible to content height and builds the track and thumb rectangles.
 * onKey scrolls the ScrollView by a fixed step on up and down presses and moves the thumb in
 * proportion. onDraw clamps the thumb inside the track, and onFocusChange recolors the thumb.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

import cn.com.nornezo.esports.R;

/**
 * @Description:帮助中心快速滚动对比条
 */

public class HelpCenterCursor extends View implements View.OnFocusChangeListener, View.OnKeyListener {
    private Paint bgPaint;
    private Paint thumbPaint;
    /**
     * Thumb offset from the top in this view's pixels; key presses change it freely and onDraw
     * clamps it.
     */
    private float thumbTop;
    private int scrollStep;
    private float thumbHeight;
    private ScrollView scrollView;
    private float scaleRatio;//缩放比
    private RectF bgRect;
    private RectF thumbRect;

    public HelpCenterCursor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public HelpCenterCursor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelpCenterCursor(Context context) {
        this(context, null);
    }

    /**
     * A 600 px ScrollView over 1800 px of content gives scaleRatio 1/3, so a 300 px track gets a
     * 100 px thumb; zero measured sizes at call time would give an empty or undefined thumb.
     */
    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
        float scrollViewHeight = scrollView.getMeasuredHeight();
        float contentHeight = scrollView.getChildAt(0).getMeasuredHeight();
        float thumbWidth = getWidth();
        float thumbH = getHeight();
        scaleRatio = scrollViewHeight / contentHeight;
        thumbHeight = thumbH * scaleRatio;
        bgRect = new RectF(0, 0, thumbWidth, thumbH);
        thumbRect = new RectF(0, 0, thumbWidth, thumbHeight);
        invalidate();
    }

    private void initView() {
        // Each key press scrolls the content 50 px and moves the thumb 50 × track/content px; a
        // 300 px track over 1800 px of content gives about 8.3 px.
        scrollStep = 50;
        bgPaint = new Paint();
        bgPaint.setColor(getResources().getColor(R.color.black_alpha_04));
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        thumbPaint = new Paint();
        thumbPaint.setColor(getResources().getColor(R.color.cursor_default));
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setAntiAlias(true);
        setOnKeyListener(this);
        setOnFocusChangeListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bgRect != null)
            canvas.drawRoundRect(bgRect, getWidth() / 2, getWidth() / 2, bgPaint);
        if (thumbRect != null) {
            // The clamped value is written back into thumbTop, so repeated presses past either end
            // do not build up an offset beyond the track.
            if (thumbTop + thumbHeight > getHeight()) {
                thumbTop = getHeight() - thumbHeight;
            } else if (thumbTop < 0) {
                thumbTop = 0;
            }
            thumbRect.top = thumbTop;
            thumbRect.bottom = thumbTop + thumbHeight;
            canvas.drawRoundRect(thumbRect, getWidth() / 2, getWidth() / 2, thumbPaint);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            // thumbHeight over the ScrollView height equals track over content, so the thumb moves
            // in proportion to the scroll; scrollView is used directly, so setScrollView must have
            // run first.
            thumbTop += scrollStep * thumbHeight / scrollView.getMeasuredHeight();
            scrollView.smoothScrollBy(0, scrollStep);
            invalidate();
            // Consuming both key-down presses keeps focus on this view; key-up and other keys
            // return false and go to default handling.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
            thumbTop -= scrollStep * thumbHeight / scrollView.getMeasuredHeight();
            scrollView.smoothScrollBy(0, -scrollStep);
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The thumb shows the focus color only while this view holds focus.
            thumbPaint.setColor(getResources().getColor(R.color.esports_focus_blue));
        } else {
            thumbPaint.setColor(getResources().getColor(R.color.cursor_default));
        }
        invalidate();
    }
}
