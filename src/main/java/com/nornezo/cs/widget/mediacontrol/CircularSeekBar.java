package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/**
 * A ring that shows a progress of 0..maxProgress as an arc from the top, clockwise. Left and right
 * move the progress one step and report the new value to the listener.
 */
public class CircularSeekBar extends View {

    public interface OnSeekChangeListener {
        void onProgressChange(CircularSeekBar seekBar, int newProgress);
    }

    private static final int MAX_PROGRESS = 100;

    private int progress;
    private OnSeekChangeListener listener;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{ringPaint, progressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        ringPaint.setColor(Color.GRAY);
        progressPaint.setColor(Color.WHITE);
        setFocusable(true);
    }

    public int getMaxProgress() {
        return MAX_PROGRESS;
    }

    public int getProgress() {
        return progress;
    }

    /** Sets the progress (kept within 0..maxProgress) without reporting it. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    public void setProgressColor(int color, int alpha) {
        progressPaint.setColor(color);
        progressPaint.setAlpha(alpha);
        invalidate();
    }

    public void setRingBackgroundColor(int color, int alpha) {
        ringPaint.setColor(color);
        ringPaint.setAlpha(alpha);
        invalidate();
    }

    public void setSeekBarChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int step = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 0;
        if (step == 0) {
            return super.onKeyDown(keyCode, event);
        }
        int old = progress;
        setProgress(progress + step);
        if (progress != old && listener != null) {
            listener.onProgressChange(this, progress);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        ringRect.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);
        canvas.drawArc(ringRect, -90, 360f * progress / MAX_PROGRESS, false, progressPaint);
    }
}
