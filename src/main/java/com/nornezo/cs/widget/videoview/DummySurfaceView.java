/*
 * A SurfaceView built on the application context instead of the one passed in; the shorter
 * constructors pass a null attribute set and defStyle 0.
 */
package com.nornezo.cs.widget.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class DummySurfaceView extends SurfaceView {

    public DummySurfaceView(Context context) {
        this(context.getApplicationContext(), null, 0);
    }

    public DummySurfaceView(Context context, AttributeSet attrs) {
        this(context.getApplicationContext(), attrs, 0);
    }

    public DummySurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);
    }

}
