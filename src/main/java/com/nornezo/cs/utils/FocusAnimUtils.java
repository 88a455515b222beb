package com.nornezo.cs.utils;

import android.view.View;

/**
 * The focus animation of TV items: a focused item grows to the given scale, an unfocused one goes
 * back to its normal size.
 */
public class FocusAnimUtils {

    private static final int DURATION = 200;

    public static void animItem(View view, boolean hasFocus, float scale) {
        if (view == null) {
            return;
        }
        float target = hasFocus ? scale : 1.0f;
        view.animate().cancel();
        view.animate().scaleX(target).scaleY(target).setDuration(DURATION).start();
    }

    /**
     * Like animItem; a focused item is also drawn above its neighbours.
     */
    public static void mainItem(View view, boolean hasFocus, float scale) {
        if (view == null) {
            return;
        }
        if (hasFocus) {
            view.bringToFront();
        }
        animItem(view, hasFocus, scale);
    }
}
