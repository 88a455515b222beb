// Small working replacement for the YunOS TV focus widgets: the focus frame's accelerate/decelerate curve.
package com.yunos.tv.app.widget.Interpolator;

import android.view.animation.AccelerateDecelerateInterpolator;

public class AccelerateDecelerateFrameInterpolator extends AccelerateDecelerateInterpolator {
}
