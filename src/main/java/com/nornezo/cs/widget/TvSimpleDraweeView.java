/*
 * Provides a Fresco image view for D-pad screens that masks its image to rounded corners, draws a
 * focus frame past its own edges, and plays a one-second shimmer on focus. Corner radius, frame,
 * focusability and shimmer-on-focus come from XML attributes, with fallbacks when there are none.
 * Drawing goes through an offscreen layer masked by a rounded path, then the unmasked frame, then
 * the ShimmerViewHelper sweep. The ShimmerViewBase methods forward to that helper.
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
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import cn.com.nornezo.main.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.widget.shimmer.Shimmer;
import com.nornezo.cs.widget.shimmer.ShimmerViewBase;
import com.nornezo.cs.widget.shimmer.ShimmerViewHelper;

public class TvSimpleDraweeView extends SimpleDraweeView implements ShimmerViewBase {
    private Drawable focusDrawable;
    /**
     * Boxed so that null can mean "no attributes were given"; each use treats null as true.
     */
    private Boolean focusable;
    private Boolean shimmerOnFocus;
    private Rect padding;
    private Path clipPath;
    /**
     * Read from tsdCornerRadius and applied only when onSizeChanged rebuilds the clip path.
     */
    private float cornerRadius;
    private Paint maskPaint;
    private boolean focusForced = false;
    private Shimmer shimmer;
    private ShimmerViewHelper shimmerHelper;

    public TvSimpleDraweeView(Context context) {
        this(context, null);
    }

    public TvSimpleDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
        shimmerHelper = new ShimmerViewHelper(this, new Paint(), attrs);
        shimmerHelper.setPrimaryColor(0x66FFFFFF);
        shimmerHelper.setReflectionColor(0x01FFFFFF);
        setWillNotDraw(false); //because of onDraw
    }

    /**
     * Without attrs, the fallback frame and radius 0 are used.
     */
    private void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.TvSimpleDraweeView);
            cornerRadius = attributes.getDimension(R.styleable.TvSimpleDraweeView_tsdCornerRadius, 0f);
            focusDrawable = attributes.getDrawable(R.styleable.TvSimpleDraweeView_tsdFocusDrawable);
            // Both flags default to true when the attribute is missing from the XML.
            focusable = attributes.getBoolean(R.styleable.TvSimpleDraweeView_tsdFocusable, true);
            shimmerOnFocus = attributes.getBoolean(R.styleable.TvSimpleDraweeView_tsdShimmerOnFocus, true);
            attributes.recycle();
        }
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        clipPath = new Path();
        if (focusDrawable == null) {
            focusDrawable = ContextCompat.getDrawable(getContext(), com.nornezo.library.R.drawable.shadow_focus_h);
        }
        padding = new Rect();
        focusDrawable.getPadding(padding);
        // without attributes the view stays focusable, as the attribute default says
        setFocusable(focusable == null || focusable);
    }

    @Override
    public void draw(Canvas canvas) {
        // Content is drawn into a layer the size of the view, so the DST_IN mask below trims only
        // the image, not what lies beneath it.
        int save = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        super.draw(canvas);
        // Painting the rounded path with DST_IN keeps layer pixels only inside it, which cuts the
        // image's corners.
        canvas.drawPath(clipPath, maskPaint);
        canvas.restoreToCount(save);
        // Drawn outside the layer, so the frame is not masked and can extend past the view bounds.
        if (hasFocus() || focusForced) {
            focusDrawable.draw(canvas);
        }
        if (shimmerHelper != null) {
            shimmerHelper.onDraw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0f, 0f, w, h), cornerRadius, cornerRadius, Path.Direction.CW);
        // Bounds reach padding.left/top/right/bottom beyond each edge. For example, a 10 px
        // padding on a 300 x 200 view gives (-10, -10, 310, 210).
        focusDrawable.setBounds(-padding.left, -padding.top, w + padding.right, h + padding.bottom);
        if (shimmerHelper != null) {
            shimmerHelper.onSizeChanged();
        }
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
    }

    /**
     * Builds a "res"-scheme URI whose path is the resource id in decimal, so a local drawable goes
     * through setImageURI like any remote image.
     */
    public void setResImage(int res) {
        setImageURI(new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(res))
                .build());
    }

    /**
     * Invalidates so the frame appears or disappears without waiting for a focus change.
     */
    public void forceShowFocus() {
        focusForced = true;
        invalidate();
    }

    public void hideFocus() {
        focusForced = false;
        invalidate();
    }

    /**
     * The gradient position and colour accessors forward to shimmerHelper, which both keeps the
     * values and paints the sweep.
     */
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
        // A focus gain starts a one-shot shimmer unless shimmer on focus is off, and every focus
        // loss cancels a running one.
        if (gainFocus && (shimmerOnFocus == null || shimmerOnFocus)) {
            showShimmer();
        } else if (!gainFocus) {
            hideShimmer();
        }
    }

    public void hideShimmer() {
        if (shimmer != null && shimmer.isAnimating()) {
            shimmer.cancel();
        }
    }

    /**
     * Any running shimmer is cancelled first, so repeated focus gains never leave two sweeps
     * running at once. The new one plays once over 1000 ms.
     */
    public void showShimmer() {
        hideShimmer();
        shimmer = new Shimmer();
        shimmer.setRepeatCount(0);
        shimmer.setDuration(1000);
        shimmer.start(this);
    }
}
