/*
 * Draws up to four bottom-aligned bars that bounce in height, like a small equalizer. Each draw
 * changes every visible bar's height by its own grow and shrink step, reverses the bar at its
 * limits and schedules the next redraw 100 ms later, so the bars keep moving while the view is
 * drawn. Start heights, color and bar count can be changed at run time.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.nornezo.update.R;

/**
 * 跳动的柱状条动画,最多四条
 */
public class MobileView extends View {

    private int viewWidth;
    private int viewHeight;
    /**
     * Start heights in pixels from dimension resources; setStartHeight overwrites them, and each
     * frame then changes them in place.
     */
    private int barHeight1 = (int) getResources().getDimension(R.dimen.d_2dp);
    private int barHeight2 = (int) getResources().getDimension(R.dimen.d_5dp);
    private int barHeight3 = (int) getResources().getDimension(R.dimen.d_6dp);
    private int barHeight4 = (int) getResources().getDimension(R.dimen.d_1dp);
    private int barWidth = (int) getResources().getDimension(R.dimen.d_4dp);
    private int barGap = (int) getResources().getDimension(R.dimen.d_2dp);
    /**
     * Field initializers run before the constructor body, so initPaint already sees this color.
     */
    int color = getResources().getColor(cn.com.nornezo.esports.R.color.new_focus_color);
    private Paint paint;
    private int barCount = 4;
    /**
     * When a flag is true its bar shrinks on the next frame; when false it grows. All start false,
     * so every bar first grows.
     */
    private boolean rising1;
    private boolean rising2;
    private boolean rising3;
    private boolean rising4;

    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * Casts truncate, so 5.9 becomes 5.
     */
    public void setStartHeight(float height1, float height2, float height3, float height4) {
        barHeight1 = (int) height1;
        barHeight2 = (int) height2;
        barHeight3 = (int) height3;
        barHeight4 = (int) height4;
    }


    public void setNum(int num) {
        // Values above 4 are clamped to 4. Zero or a negative count draws no bars, but redraws are
        // still scheduled.
        barCount = num > 4 ? 4 : num;
    }

    public MobileView(Context context) {
        super(context);
        initPaint();
    }

    public MobileView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MobileView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewHeight is the ceiling each bar bounces against; it stays 0 until the first size
        // change.
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        for (int i = 0; i < barCount; i++) {
            switch (i) {
                case 0:
                    drawFirstBar(canvas);
                    break;
                case 1:
                    drawSecondBar(canvas);
                    break;
                case 2:
                    drawThirdBar(canvas);
                    break;
                case 3:
                    drawFourthBar(canvas);
                    break;
                default:
                    break;
            }
        }
        // About ten frames a second, rescheduled from every draw.
        postInvalidateDelayed(100);
    }

    private void drawFirstBar(Canvas canvas) {
        // With viewHeight 20 the bar grows by 2 until it passes 20 (e.g. 22), then shrinks by 3
        // until it drops below 2. These limits are strict, unlike the other bars.
        barHeight1 = rising1 ? barHeight1 - 3 : barHeight1 + 2;

        if (barHeight1 > viewHeight) {
            rising1 = true;
        } else if (barHeight1 < 2) {
            rising1 = false;
        }
        canvas.drawRect(
                0,
                viewHeight - barHeight1,
                barWidth,
                viewHeight,
                paint
        );
    }

    private void drawSecondBar(Canvas canvas) {
        barHeight2 = rising2 ? barHeight2 - 2 : barHeight2 + 4;

        if (barHeight2 >= viewHeight - 1) {
            rising2 = true;
        } else if (barHeight2 <= 2) {
            rising2 = false;
        }
        // With barWidth 4 and barGap 2 this bar spans x 6 to 10. It grows by 4 and shrinks by 2.
        canvas.drawRect(barWidth + barGap,
                viewHeight - barHeight2,
                2 * barWidth + barGap,
                viewHeight,
                paint);
    }

    private void drawThirdBar(Canvas canvas) {
        barHeight3 = rising3 ? barHeight3 - 2 : barHeight3 + 3;

        if (barHeight3 >= viewHeight - 1) {
            rising3 = true;
        } else if (barHeight3 <= 2) {
            rising3 = false;
        }

        // With the same sizes it spans x 12 to 16, growing by 3 and shrinking by 2.
        canvas.drawRect(2 * barWidth + 2 * barGap,
                viewHeight - barHeight3,
                3 * barWidth + 2 * barGap,
                viewHeight,
                paint);
    }

    private void drawFourthBar(Canvas canvas) {
        barHeight4 = rising4 ? barHeight4 - 3 : barHeight4 + 4;

        if (barHeight4 >= viewHeight - 3) {
            rising4 = true;
        } else if (barHeight4 <= 3) {
            rising4 = false;
        }
        // Spans x 18 to 22 in that example, so four bars need 4 * barWidth + 3 * barGap of width.
        canvas.drawRect(3 * barWidth + 3 * barGap,
                viewHeight - barHeight4,
                4 * barWidth + 3 * barGap,
                viewHeight,
                paint);
    }
}
