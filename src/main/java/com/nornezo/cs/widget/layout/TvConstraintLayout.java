/*
 * Wraps ConstraintLayout content in a rounded mask with a focus frame and a shimmer sweep on top.
 * draw renders the view into an offscreen layer and paints clipPath with a DST_IN paint, so only
 * pixels inside the rounded rectangle survive. It then restores the layer and adds the focus
 * drawable when focused or forced, followed by the shimmer. onSizeChanged keeps clipPath and the
 * focus bounds in step with the view size, and focus changes start or cancel a Shimmer run whose
 * state lives in ShimmerViewHelper.
 */
package com.nornezo.cs.widget.layout;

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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import cn.com.nornezo.main.esports.R;

import com.nornezo.cs.widget.shimmer.Shimmer;
import com.nornezo.cs.widget.shimmer.ShimmerViewBase;
import com.nornezo.cs.widget.shimmer.ShimmerViewHelper;

public class TvConstraintLayout extends ConstraintLayout implements ShimmerViewBase {

    private float cornerRadius = 0;
    private Drawable focusDrawable;
    private Drawable backgroundDrawable;
    private boolean shimmerOnFocus;
    private Rect padding;
    private Path clipPath;
    private Paint maskPaint;
    /**
     * Set only from the tclDrawContentFirst attribute, default false; views built in code keep
     * false.
     */
    private boolean drawContentFirst;

    private boolean forceFocus = false;

    private ShimmerViewHelper shimmerHelper;
    private Shimmer shimmer;

    public TvConstraintLayout(@NonNull Context context) {
        this(context, null);
    }

    public TvConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        // Must run before any size change, since onSizeChanged dereferences focusDrawable and
        // padding; the shimmer helper is built after it.
        super(context, attrs, defStyle);
        applyAttributes(attrs);  // 处理特殊的自定义属性

        // 初始化 shimmer
        // custom shimmer color 自定义扫描光效颜色
        shimmerHelper = new ShimmerViewHelper(this, new Paint(), attrs);
        shimmerHelper.setPrimaryColor(0x66ffffff);
        shimmerHelper.setReflectionColor(0x01ffffff);

        // host自定义的控件，需要主动回调，告之ViewGroup即将绘制子View，否则有可能自定义的绘制API执行不了（比如:背景被覆盖，被遮挡、自定义的Shadow绘制不出来）
        setWillNotDraw(false);
    }

    private void applyAttributes(AttributeSet attrs) {
        // 获取自定义的属性集
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TvConstraintLayout);
            focusDrawable = a.getDrawable(R.styleable.TvConstraintLayout_tclFocusDrawable);
            backgroundDrawable = a.getDrawable(R.styleable.TvConstraintLayout_tclBackgroundDrawable);
            // The XML default is true, but with null attrs the field stays false and focus brings
            // no shimmer.
            shimmerOnFocus = a.getBoolean(R.styleable.TvConstraintLayout_tclShimmerOnFocus, true);
            drawContentFirst = a.getBoolean(R.styleable.TvConstraintLayout_tclDrawContentFirst, false);
            a.recycle();
        }

        // 圆角 and 图片融合
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        clipPath = new Path();

        if (focusDrawable == null) {
            focusDrawable = ContextCompat.getDrawable(getContext(), com.nornezo.library.R.drawable.shadow_focus_h);
        }
        if (backgroundDrawable == null) {
            // Fallback background from the app resources, set at once so draw has a background
            // inside the masked layer.
            backgroundDrawable = ContextCompat.getDrawable(getContext(), cn.com.nornezo.esports.R.drawable.default_pic_loading);
        }
        //set background for PorterDuffXfermode to blend
        setBackground(backgroundDrawable);

        padding = new Rect();
        // getPadding fills padding with the focus drawable's insets, which onSizeChanged uses to
        // push the frame bounds outward.
        focusDrawable.getPadding(padding);

        this.setFocusable(true);
    }

    @Override
    public void draw(Canvas c) {
        // Everything drawn until restoreToCount goes into this offscreen layer, so the DST_IN mask
        // can clear the corners of background and children without touching what lies under the
        // view.
        int count = c.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        if (drawContentFirst) {
            super.draw(c);
            //先绘制圆角底图 and 图片融合，盖住已有的背景，实现背景融合效果
            c.drawPath(clipPath, maskPaint);
            c.restoreToCount(count);

            //focus shadow
            if (hasFocus() || forceFocus) {
                // Drawn after the layer is restored, so the frame is not cut by the mask and sits
                // over the content.
                focusDrawable.draw(c);
            }

            // draw shimmer
            if (shimmerHelper != null) {
                // Shimmer comes last, over the content and the frame.
                shimmerHelper.onDraw(c);
            }
        }
        // Same order here: content into the layer, mask, restore, then frame and shimmer.
        if (!drawContentFirst) {
            super.draw(c);
            //先绘制圆角底图 and 图片融合，盖住已有的背景，实现背景融合效果
            c.drawPath(clipPath, maskPaint);
            c.restoreToCount(count);

            //focus shadow
            if (hasFocus() || forceFocus) {
                focusDrawable.draw(c);
            }

            // draw shimmer
            if (shimmerHelper != null) {
                shimmerHelper.onDraw(c);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        clipPath.reset();
        // Example: 300x200 with cornerRadius 8 gives a rect from (0,0) to (300,200) with 8-pixel
        // corners; a radius set later waits for the next size change.
        clipPath.addRoundRect(new RectF(0f, 0f, w, h), cornerRadius, cornerRadius, Path.Direction.CW);

        // With padding 10 on every side and a 300x200 view the frame bounds are (-10,-10,310,210).
        focusDrawable.setBounds(-padding.left, -padding.top, w + padding.right, h + padding.bottom);

        // 修改shimmer 区域
        if (shimmerHelper != null) {
            shimmerHelper.onSizeChanged();
        }
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void forceShowFocus() {
        forceFocus = true;
        // Redraw so draw sees the new forceFocus.
        invalidate();
    }

    public void hideFocus() {
        forceFocus = false;
        invalidate();
    }

    @Override
    public float getGradientX() {
        // Forwarders to shimmerHelper, which the constructor assigns once.
        return shimmerHelper.getGradientX();
    }

    @Override
    public void setGradientX(final float gradientX) {
        shimmerHelper.setGradientX(gradientX);
    }

    @Override
    public boolean isShimmering() {
        return shimmerHelper.isShimmering();
    }

    @Override
    public void setShimmering(final boolean isShimmering) {
        shimmerHelper.setShimmering(isShimmering);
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
    public void setPrimaryColor(final int primaryColor) {
        shimmerHelper.setPrimaryColor(primaryColor);
    }

    @Override
    public int getReflectionColor() {
        return shimmerHelper.getReflectionColor();
    }

    @Override
    public void setReflectionColor(final int reflectionColor) {
        shimmerHelper.setReflectionColor(reflectionColor);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // 获焦时显示扫光，失焦时取消
        if (shimmerOnFocus) {
            // Only when shimmerOnFocus is set; gaining focus restarts the sweep and losing it
            // cancels a run in progress.
            if (gainFocus) {
                this.showShimmer();
            } else {
                this.hideShimmer();
            }
        }
    }

    public void hideShimmer() {
        if (shimmer != null && shimmer.isAnimating()) {
            shimmer.cancel();
        }
    }

    public void showShimmer() {
        // Stop a running sweep before the field is replaced, since the old Shimmer could not be
        // cancelled afterwards.
        hideShimmer();
        shimmer = new Shimmer();
        shimmer.setRepeatCount(0);
        shimmer.setDuration(1000);
        shimmer.start(this);
    }
}
