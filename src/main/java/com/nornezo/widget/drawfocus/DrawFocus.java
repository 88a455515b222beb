package com.nornezo.widget.drawfocus;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import com.nornezo.widget.util.UIUtil;

/**
 * Draws the focus highlight of a container over its focused child: when focus moves, the frame
 * slides from the old child to the new one (drawFocusDynamic) and the new child is scaled up; once
 * there, it stays on the child (drawFocusStatic).
 */
public class DrawFocus {

    private final View host;
    private Drawable highlight;
    private long movingDuration = 0;
    private long scaleDuration = 0;
    private boolean canScale = false;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private final Rect fromRect = new Rect();
    private final Rect toRect = new Rect();
    private View focusedView;
    private long moveStartTime = -1;
    private boolean moving = false;

    public DrawFocus(View host) {
        this.host = host;
    }

    public void setFocusHightlightDrawable(int resId) {
        highlight = host.getResources().getDrawable(resId);
    }

    public void setFocusMovingDuration(long duration) {
        movingDuration = duration;
    }

    public void setScaleDuration(long duration) {
        scaleDuration = duration;
    }

    public void isCanScale(boolean canScale) {
        this.canScale = canScale;
    }

    public void setScaleValue(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /** Moves the frame from one child to the other; the new child is scaled up, the old one back. */
    public void startFocusAnimation(View from, View to) {
        focusedView = to;
        if (to == null) {
            moving = false;
            return;
        }
        targetRect(to, toRect);
        if (from != null && from != to) {
            targetRect(from, fromRect);
            startResetAnimation(from);
        } else {
            UIUtil.getViewRect(to, null, fromRect);
        }
        if (canScale) {
            scale(to, scaleX, scaleY);
        }
        moveStartTime = SystemClock.uptimeMillis();
        moving = true;
        host.invalidate();
    }

    /** Stops a moving frame where it is heading. */
    public void endFocusAnimation() {
        moving = false;
        moveStartTime = -1;
    }

    /** Scales the view back to its own size. */
    public void startResetAnimation(View view) {
        if (view != null && canScale) {
            scale(view, 1f, 1f);
        }
    }

    /** Draws the frame on its way between two children; draws nothing once it has arrived. */
    public void drawFocusDynamic(Canvas canvas) {
        if (!moving || highlight == null) {
            return;
        }
        float factor = movingDuration <= 0 ? 1f
                : (SystemClock.uptimeMillis() - moveStartTime) / (float) movingDuration;
        if (factor >= 1f) {
            moving = false;
            host.invalidate();
            return;
        }
        Rect rect = new Rect();
        UIUtil.calculateFocusPosition(rect, fromRect, toRect, factor);
        UIUtil.drawDrawableAt(canvas, rect, highlight, true);
        host.invalidate();
    }

    /** Draws the frame on the focused child once it has arrived. */
    public void drawFocusStatic(Canvas canvas) {
        if (moving || focusedView == null || highlight == null) {
            return;
        }
        UIUtil.drawDrawableAt(canvas, UIUtil.createViewRect(host, focusedView, 0), highlight, true);
    }

    private void targetRect(View view, Rect rect) {
        UIUtil.getViewRect(view, null, rect);
        if (canScale) {
            UIUtil.scaleRect(rect, scaleX, scaleY);
        }
    }

    private void scale(View view, float toX, float toY) {
        view.animate().cancel();
        if (scaleDuration <= 0) {
            view.setScaleX(toX);
            view.setScaleY(toY);
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", toX), ObjectAnimator.ofFloat(view, "scaleY", toY));
        set.setDuration(scaleDuration);
        set.start();
    }
}
