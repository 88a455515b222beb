package com.nornezo.widget;

import android.view.animation.Interpolator;

/**
 * Settings for a view's moving focus frame: scale, animation, images and scroll mode.
 */
public interface IFocus {
    /**
     * Values for setScrollMode. HeaderGridView starts in SCROLL_MODE_CENTER.
     */
    public static final int SCROLL_MODE_OFF = 0;
    public static final int SCROLL_MODE_TOP = 1;
    public static final int SCROLL_MODE_CENTER = 2;

    /**
     * @param fromScale 焦点从多大开始缩放
     * @param toScale   焦点缩放到多大
     */
    public void postFocusScale(float fromScale, float toScale);

    /**
     * @param milliseconds 焦点移动时长
     * @param interpolator 动画加速器
     */
    public void postAnimation(int milliseconds, Interpolator interpolator);

    /**
     * @param resid 焦点高亮图片id
     */
    void setFocusHightlightDrawable(int resid);

    /**
     * @param resid 焦点高亮阴影图片id
     */
    void setFocusShadowDrawable(int resid);

    /**
     * @param resid 焦点高亮图片的实际id
     */
    void setFocusRealId(int resid);

    /**
     * @param mode 设置焦点的滚动模式
     */
    public void setScrollMode(int mode);

    /**
     * In HeaderGridView this moves the selection back to position 0.
     */
    public void reset();
}
