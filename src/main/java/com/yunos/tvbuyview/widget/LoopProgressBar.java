/*
 * Draws a moving band of parallel diagonal stripes, clipped to a pill-shaped outline, as a looping
 * loading indicator. Colour, gap, slant offsets and stripe width come from the LoopProgressBar
 * styleable attributes, with dp defaults converted by Util.dip2px. Each onDraw shifts the stripe
 * origin by 10 pixels and wraps it around. While attached, the view schedules the next frame 80 ms
 * later, so attaching starts the loop and detaching stops it.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.util.Util;

/**
 * 组件说明 反角线跑马灯加载中
 */
public class LoopProgressBar extends View {
	private Paint mPaint;
	private Context mContext;
	private static final String TAG = "LoopProgressBar";
	private boolean isShow;
	private Path mPath;
	/**
	 * Added to space to give the horizontal step between the starts of neighbouring stripes.
	 */
	private float lineWidth;
	private int color;
	private float space;
	/**
	 * The current phase of the stripe pattern in pixels, advanced by 10 on each frame.
	 */
	private int startX;
	/**
	 * The horizontal run of each stripe. A stripe goes from (x, h + offsetY) to (x + offsetX,
	 * -offsetY), reaching offsetY beyond the bottom and top edges.
	 */
	private float offsetX;
	private float offsetY;
	private float radius;

	public LoopProgressBar(Context context) {
		this(context, null);
	}

	public LoopProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoopProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.LoopProgressBar);
		if (a != null) {
			color = a.getColor(R.styleable.LoopProgressBar_lineColor,
					0xff00ff00);
			space = a.getDimension(R.styleable.LoopProgressBar_space,
					Util.dip2px(context, 20));
			offsetX = a.getDimension(R.styleable.LoopProgressBar_offsetX,
					Util.dip2px(context, 36));
			offsetY = a.getDimension(R.styleable.LoopProgressBar_offsetY,
					Util.dip2px(context, 10));
			radius = a.getDimension(R.styleable.LoopProgressBar_radius,
					Util.dip2px(context, 8));
			lineWidth = a.getDimension(R.styleable.LoopProgressBar_lineWidth,
					Util.dip2px(context, 5));

		}
		// The TypedArray is recycled once all values are read.
		if (a != null)
			a.recycle();
		mContext = context;
		mPaint = new Paint();
		mPaint.setColor(color);
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		// The outline is built once, from the first drawn size, with a corner radius of half the
		// height. Example: a 200 x 20 view gets corners of radius 10, which gives it round ends.
		if(mPath == null){
		mPath = new Path();
		int mw = getWidth();
		int mh = getHeight();
		mPath.addRoundRect(new RectF(0, 0, mw, mh), mh / 2, mh / 2,
				Path.Direction.CW);
		}
		canvas.clipPath(mPath);
		mPaint.setStrokeWidth(Util.dip2px(mContext, 10));
		float startIndex;
		// The wrap threshold is one step past the largest multiple of the step that fits in w.
		// Example: with w = 300 and a step of 25, the threshold is 300 - 0 + 25 = 325, so startX
		// runs 10, 20, … 330 and then returns to 0.
		if (startX >= lineWidth + space + w - w % (lineWidth + space)) {
			startX = 0;
		} else {
			startX += 10;
		}
		startIndex = startX;
         float end = (float)w;
		TvBuyLog.d("loopProgressBar", "lineWidth: " + lineWidth + " space: " + space
				+ "w:" + w);
		// Draws stripes from the phase rightwards until x reaches the width.
		while (startIndex < end) {
			TvBuyLog.d("loopProgressBar", "start: " + startIndex);
			canvas.drawLine(startIndex, h + offsetY, startIndex + offsetX,
					-offsetY, mPaint);
			startIndex += (lineWidth + space);
		}
		TvBuyLog.d("loopProgressBar", "start--end: " + startIndex);
		// Then draws leftwards from one step before the phase, filling the left edge as the
		// pattern slides right. Example: with startX = 60 and a step of 25, stripes start at 35,
		// 10, -15 and -40, and the loop stops at -65, which is below -60.
		startIndex = startX - space - lineWidth;
		while (startIndex >= -startX) {
			canvas.drawLine(startIndex, h + offsetY, startIndex + offsetX,
					-offsetY, mPaint);
			startIndex -= (lineWidth + space);
		}
        TvBuyLog.d(TAG, "clipPath");
		canvas.clipPath(mPath);
		// Re-posts only while attached; detaching sets isShow to false, and the loop ends after
		// the current frame.
		if (isShow)
			postInvalidateDelayed(80);

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isShow = false;

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isShow = true;

	}
}
