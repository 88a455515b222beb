// Small working replacement for the YunOS TV focus widgets: how a focused view scales and its frame moves.
package com.yunos.tv.app.widget.focus.params;

import android.view.animation.Interpolator;

public class Params {
    public final float scaleX;
    public final float scaleY;
    public final int scaleFrame;
    public final Interpolator scaleInterpolator;
    public final boolean focusAnimate;
    public final int focusFrame;
    public final Interpolator focusInterpolator;

    public Params(float scaleX, float scaleY, int scaleFrame, Interpolator scaleInterpolator, boolean focusAnimate,
            int focusFrame, Interpolator focusInterpolator) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.scaleFrame = scaleFrame;
        this.scaleInterpolator = scaleInterpolator;
        this.focusAnimate = focusAnimate;
        this.focusFrame = focusFrame;
        this.focusInterpolator = focusInterpolator;
    }
}
