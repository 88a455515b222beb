package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee image view whose size is taken straight from the measure specs its parent passes in,
 * without the superclass's own measuring.
 */
public class AnimSimpleDraweeView extends SimpleDraweeView {
    private Paint paint = new Paint();
    private boolean animating = false;

    public AnimSimpleDraweeView(Context context) {
        super(context);
    }

    public AnimSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnimSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width and height spec ints go to setMeasuredDimension unchanged, so no aspect ratio
        // or content size from the superclass affects the result.
        this.setMeasuredDimension(widthMeasureSpec,heightMeasureSpec);
    }




}
