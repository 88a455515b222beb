package com.nornezo.cs.widget.shimmer;

/**
 * A view that a {@link Shimmer} can sweep: it keeps the sweep's position and colours in a
 * {@link ShimmerViewHelper} and hands these calls on to it.
 */
public interface ShimmerViewBase {

    float getGradientX();

    void setGradientX(float gradientX);

    boolean isShimmering();

    void setShimmering(boolean isShimmering);

    boolean isSetUp();

    void setAnimationSetupCallback(ShimmerViewHelper.AnimationSetupCallback callback);

    int getPrimaryColor();

    void setPrimaryColor(int primaryColor);

    int getReflectionColor();

    void setReflectionColor(int reflectionColor);
}
