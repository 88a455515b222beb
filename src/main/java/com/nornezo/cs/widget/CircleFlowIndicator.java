package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewFlow, one per banner (the flow's side buffer); the dot of the shown
 * banner is filled white, the others are grey.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
    private static final float RADIUS = 6f;
    private static final float SPACING = 24f;

    private ViewFlow viewFlow;
    private int current;
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        activePaint.setColor(Color.WHITE);
        inactivePaint.setColor(Color.GRAY);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        int count = viewFlow == null ? 0 : viewFlow.getViewsCount();
        current = count > 0 ? position % count : 0;
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewFlow == null ? 0 : viewFlow.getViewsCount();
        float left = (getWidth() - (count - 1) * SPACING) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * SPACING, y, RADIUS, i == current ? activePaint : inactivePaint);
        }
    }
}
