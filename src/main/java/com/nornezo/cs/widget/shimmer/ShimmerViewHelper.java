package com.nornezo.cs.widget.shimmer;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the shimmer of a view: a band of light (reflection - primary - reflection) one view wide
 * that is moved across the view by the gradient x, from 0 to the view's width.
 */
public class ShimmerViewHelper {

    public interface AnimationSetupCallback {
        void onSetupAnimation(View target);
    }

    private final View view;
    private final Paint paint;
    private float gradientX;
    private LinearGradient linearGradient;
    private final Matrix linearGradientMatrix = new Matrix();
    private int primaryColor = 0x66FFFFFF;
    private int reflectionColor = 0x01FFFFFF;
    private boolean isShimmering;
    private boolean isSetUp;
    private AnimationSetupCallback callback;

    public ShimmerViewHelper(View view, Paint paint, AttributeSet attributeSet) {
        this.view = view;
        this.paint = paint;
    }

    public float getGradientX() {
        return gradientX;
    }

    public void setGradientX(float gradientX) {
        this.gradientX = gradientX;
        view.invalidate();
    }

    public boolean isShimmering() {
        return isShimmering;
    }

    public void setShimmering(boolean isShimmering) {
        this.isShimmering = isShimmering;
        view.invalidate();
    }

    public boolean isSetUp() {
        return isSetUp;
    }

    public void setAnimationSetupCallback(AnimationSetupCallback callback) {
        this.callback = callback;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        if (isSetUp) {
            resetLinearGradient();
        }
    }

    public int getReflectionColor() {
        return reflectionColor;
    }

    public void setReflectionColor(int reflectionColor) {
        this.reflectionColor = reflectionColor;
        if (isSetUp) {
            resetLinearGradient();
        }
    }

    /** Called from the view's onSizeChanged: the band is as wide as the view. */
    public void onSizeChanged() {
        resetLinearGradient();
        if (!isSetUp) {
            isSetUp = true;
            if (callback != null) {
                callback.onSetupAnimation(view);
            }
        }
    }

    private void resetLinearGradient() {
        linearGradient = new LinearGradient(-view.getWidth(), 0, 0, 0,
                new int[]{reflectionColor, primaryColor, reflectionColor},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
    }

    /** Draws the band over the view while a sweep runs. */
    public void onDraw(Canvas canvas) {
        if (!isShimmering || linearGradient == null) {
            return;
        }
        linearGradientMatrix.setTranslate(2 * gradientX, 0);
        linearGradient.setLocalMatrix(linearGradientMatrix);
        canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), paint);
    }
}
