// Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer), which no registry serves
// here: an ImageView showing its drawable (a placeholder); start/stopAnimation only mark whether
// the animation is meant to run.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        animating = true;
    }

    public void stopAnimation() {
        animating = false;
    }
}
