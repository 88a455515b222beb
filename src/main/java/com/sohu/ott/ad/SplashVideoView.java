/*
 * A VideoView whose measured size ignores the video's aspect ratio and instead fills the space its
 * parent offers.
 */
package com.sohu.ott.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.VideoView;

public class SplashVideoView extends VideoView {

	public SplashVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public SplashVideoView(Context context) {
        super(context);
    }

	public SplashVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
		// The context must be an Activity or this cast throws. getDefaultSize returns the spec
		// size for AT_MOST and EXACTLY, and uses the screen's pixel size only when the spec is
		// UNSPECIFIED.
		WindowManager wm = ((Activity)getContext()).getWindowManager();

		DisplayMetrics metrics = new DisplayMetrics();  
	    wm.getDefaultDisplay().getMetrics(metrics);  
	    int screenWidth = metrics.widthPixels;
	    int screenHeight = metrics.heightPixels;
        
		setMeasuredDimension(getDefaultSize(screenWidth, widthMeasureSpec), getDefaultSize(screenHeight, heightMeasureSpec));

	}
}
