// Stand-in for FlycoPageIndicator's RoundCornerIndicaor (com.flyco.pageindicator), which no
// registry serves here: a small working page indicator with only the members this project calls.
package com.flyco.pageindicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of rounded bars, one per page of a ViewPager (realCount pages; positions wrap); the bar of
 * the current page is white, the others grey.
 */
public class RoundCornerIndicaor extends View {
    private static final float BAR_WIDTH = 24f;
    private static final float BAR_HEIGHT = 6f;
    private static final float GAP = 10f;

    private int count;
    private int current;
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundCornerIndicaor(Context context) {
        this(context, null);
    }

    public RoundCornerIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPaint.setColor(Color.WHITE);
        unselectedPaint.setColor(Color.GRAY);
    }

    public void setViewPager(ViewPager viewPager, int realCount) {
        count = realCount;
        current = realCount > 0 ? viewPager.getCurrentItem() % realCount : 0;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = count > 0 ? position % count : 0;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = (getWidth() - count * BAR_WIDTH - (count - 1) * GAP) / 2;
        float top = (getHeight() - BAR_HEIGHT) / 2;
        for (int i = 0; i < count; i++) {
            float x = left + i * (BAR_WIDTH + GAP);
            canvas.drawRoundRect(new RectF(x, top, x + BAR_WIDTH, top + BAR_HEIGHT), BAR_HEIGHT / 2, BAR_HEIGHT / 2,
                    i == current ? selectedPaint : unselectedPaint);
        }
    }
}
