/*
 * Provides a focusable, clickable LinearLayout that paints its children and background inside a
 * rounded rectangle. On top of that it draws a focus frame outside its own bounds and can play a
 * one-second shimmer sweep. Drawing first composites the content into an offscreen layer masked by
 * the rounded path, then draws the unmasked frame while focused or forced, and then lets
 * ShimmerViewHelper paint the sweep. The ShimmerViewBase methods forward to that helper, which
 * Shimmer animates through them.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.com.nornezo.main.esports.R;

import com.nornezo.cs.widget.shimmer.Shimmer;
import com.nornezo.cs.widget.shimmer.ShimmerViewBase;
import com.nornezo.cs.widget.shimmer.ShimmerViewHelper;

public class TvLinearLayout extends LinearLayout implements ShimmerViewBase {
    /**
     * Drawn only while focused or forced on; its padding decides how far it overhangs the view.
     */
    private Drawable focusDrawable;
    private Drawable loadingDrawable;
    /**
     * Filled from focusDrawable's padding. It pushes the frame's bounds out past the view edges on
     * each side.
     */
    private Rect padding;
    private Path clipPath;
    /**
     * Starts at 0, which gives square corners. It is read only in onSizeChanged, so
     * setCornerRadius takes effect at the next size change.
     */
    private float cornerRadius = 0f;
    private Paint maskPaint;
    /**
     * Lets callers show the frame without real focus, as forceShowFocus and hideFocus do.
     */
    private boolean focusForced = false;
    private Shimmer shimmer;
    private ShimmerViewHelper shimmerHelper;
    private boolean shimmerOnFocus;

    public TvLinearLayout(Context context) {
        this(context, null);
    }

    public TvLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
        // The helper is created after loadAttributes and receives the same attrs. The ARGB colours
        // 0x66FFFFFF and 0x01FFFFFF then overwrite whatever the helper read as primary and
        // reflection colour.
        shimmerHelper = new ShimmerViewHelper(this, new Paint(), attrs);
        shimmerHelper.setPrimaryColor(0x66FFFFFF);
        shimmerHelper.setReflectionColor(0x01FFFFFF);
        setWillNotDraw(false); //because of onDraw
    }

    /**
     * Without attrs, shimmerOnFocus stays false, so instances built in code never shimmer on
     * focus.
     */
    private void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.TvLinearLayout);
            focusDrawable = attributes.getDrawable(R.styleable.TvLinearLayout_tllFocusDrawable);
            loadingDrawable = attributes.getDrawable(R.styleable.TvLinearLayout_tllLoadingDrawable);
            // The attribute defaults to true, so layouts that omit it still shimmer on focus.
            shimmerOnFocus = attributes.getBoolean(R.styleable.TvLinearLayout_tllShimmerOnFocus, true);
            attributes.recycle();
        }
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps existing layer pixels only where the path is painted. Drawing the rounded
        // path with it in draw() erases everything outside the rounded corners.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        clipPath = new Path();
        if (focusDrawable == null) {
            focusDrawable = ContextCompat.getDrawable(getContext(), com.nornezo.library.R.drawable.shadow_focus_h);
        }
        if (loadingDrawable == null) {
            loadingDrawable = ContextCompat.getDrawable(getContext(), cn.com.nornezo.esports.R.drawable.default_pic_loading);
        }
        // The loading drawable becomes the background, so it shows until children cover it. It is
        // also masked to the rounded shape.
        setBackground(loadingDrawable);
        padding = new Rect();
        // getPadding needs focusDrawable to be non-null, which the fallbacks above ensure.
        focusDrawable.getPadding(padding);
        setFocusable(true);
        setClickable(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // Everything up to restoreToCount goes into an offscreen layer the size of the view, so
        // the mask affects only this view's content and not what lies beneath it.
        int save = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawPath(clipPath, maskPaint);
        canvas.restoreToCount(save);
        // Drawn after the layer is restored, so the frame is not masked and can extend past the
        // rounded corners and the view edges.
        if (hasFocus() || focusForced) {
            focusDrawable.draw(canvas);
        }
        if (shimmerHelper != null) {
            shimmerHelper.onDraw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The mask path is rebuilt only here, from the new size and the current cornerRadius.
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, Path.Direction.CW);
        // For example, a frame padding of 10 px on each side with w = 200 and h = 100 gives bounds
        // (-10, -10, 210, 110).
        focusDrawable.setBounds(-padding.left, -padding.top, w + padding.right, h + padding.bottom);
        if (shimmerHelper != null) {
            shimmerHelper.onSizeChanged();
        }
    }

    /**
     * Only stores the value; the clip path keeps the old radius until the next onSizeChanged.
     */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
    }

    /**
     * Invalidates so draw() runs again and shows or removes the frame immediately.
     */
    public void forceShowFocus() {
        focusForced = true;
        invalidate();
    }

    public void hideFocus() {
        focusForced = false;
        invalidate();
    }

    @Override
    public float getGradientX() {
        return shimmerHelper.getGradientX();
    }

    @Override
    public void setGradientX(float gradientX) {
        shimmerHelper.setGradientX(gradientX);
    }

    @Override
    public boolean isShimmering() {
        return shimmerHelper.isShimmering();
    }

    @Override
    public void setShimmering(boolean shimmering) {
        shimmerHelper.setShimmering(shimmering);
    }

    @Override
    public boolean isSetUp() {
        return shimmerHelper.isSetUp();
    }

    @Override
    public void setAnimationSetupCallback(ShimmerViewHelper.AnimationSetupCallback callback) {
        shimmerHelper.setAnimationSetupCallback(callback);
    }

    @Override
    public int getPrimaryColor() {
        return shimmerHelper.getPrimaryColor();
    }

    @Override
    public void setPrimaryColor(int primaryColor) {
        shimmerHelper.setPrimaryColor(primaryColor);
    }

    @Override
    public int getReflectionColor() {
        return shimmerHelper.getReflectionColor();
    }

    @Override
    public void setReflectionColor(int reflectionColor) {
        shimmerHelper.setReflectionColor(reflectionColor);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // With shimmerOnFocus false, focus changes neither start nor cancel a shimmer.
        if (shimmerOnFocus) {
            if (gainFocus) {
                showShimmer();
            } else {
                hideShimmer();
            }
        }
    }

    public void hideShimmer() {
        if (shimmer != null && shimmer.isAnimating()) {
            shimmer.cancel();
        }
    }

    /**
     * Any shimmer still running is cancelled first. A new one then plays once (repeat count 0)
     * over 1000 ms.
     */
    public void showShimmer() {
        hideShimmer();
        shimmer = new Shimmer();
        shimmer.setRepeatCount(0);
        shimmer.setDuration(1000);
        shimmer.start(this);
    }
}
