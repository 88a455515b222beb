package com.yunos.tvbuyview.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** A focus frame drawn as a rounded outline of a colour, a stroke width, a corner radius and an outset. */
public class StrokeFocusDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRadius;
    private final int mOutset;
    private final RectF mRect = new RectF();

    public StrokeFocusDrawable(int color, int strokeWidth, int radius, int outset) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mRadius = radius;
        mOutset = outset;
    }

    @Override
    public void draw(Canvas canvas) {
        float half = mPaint.getStrokeWidth() / 2;
        mRect.set(getBounds());
        mRect.inset(half - mOutset, half - mOutset);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
