/*
 * Hosts a single video surface child that fills this frame, and keeps that child sized to the
 * frame. The constructor builds a ValsaRoView and passes it to onBuild. Later builds arrive
 * through the same onBuild callback, which clears the frame and adds the new child. Size changes,
 * the full-screen flag and the scalable full-screen switch all reach the current child through
 * setLayoutSize and updateDisplayParams. Scalable full screen grows this view to the display's
 * pixel size, and switching it off restores the saved width and height.
 */
package com.valsaro.base.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.base.manager.PlayEvent;

public final class SohuScreenView extends FrameLayout implements
		PlayEvent.OnVideoViewBuildListener {

	private static final String TAG = "SohuScreenView";

	private final boolean debug = true;

	/**
	 * The single child added by onBuild; every forwarding method below goes through it.
	 */
	private VideoView mCurrentVideoView = null;
	private boolean mCanGesture = false;
	private TextView downloadAppView;
	private RelativeLayout screenContainer;
	private final Context context;

	private static final int SCREEN_CONTAINER_ID = 3;

	private static final int APP_DOWNLOAD_VIEW_ID = 4;

	private static final String DOWNLOAD_APK_IMAGE_PATH = "/resource/download_bg.png";

	private static final float DOWNLOAD_APP_PADDING_IN_DP = 10;
	private static final int DOWNLOAD_APP_MARGIN_BOTTOM_IN_PIXEL = 100;

	private GestureDetector mGestureDetector;
	private VideoView.OnHideLogoListener onHideLogoListener;

	public SohuScreenView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SohuScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public SohuScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		initScreenContainer();
	}

	private View.OnClickListener onVideoClickListener;

	public void setOnVideoClickListener(OnClickListener onVideoClickListener) {
		this.onVideoClickListener = onVideoClickListener;
	}

	private void initScreenContainer() {

		screenContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// A ValsaRoView is built during construction, so the current video view is set before
		// any public method runs.
		addValsaRoView();
	}

	private void addValsaRoView() {
		ValsaRoView videoview = new ValsaRoView(getContext());
		videoview.getHolder().addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}
		})

		;
		// Going through onBuild gives the first child the same setup as later ones, including the
		// stored hide-logo listener.
		onBuild(videoview);

	}

	/**
	 * Converts a value in the given TypedValue unit to pixels with this context's display metrics,
	 * truncating the fraction; for example 10 in dip units at density 2.0 gives 20.
	 */
	private int getRawSize(int unit, float value) {
		Resources res = context.getResources();
		return (int) TypedValue.applyDimension(unit, value,
				res.getDisplayMetrics());
	}

	@Override
	public void onBuild(VideoView videoview) {
		// Clearing first keeps one child, so a rebuilt view replaces the previous one instead of
		// stacking on it.
		removeAllViews();
		FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(videoview, lps);
		if (videoview != null) {
			// Before the first layout pass getWidth and getHeight are zero, so the child starts
			// with a 0 by 0 box until onSizeChanged sends the real size.
			videoview.setLayoutSize(getWidth(), getHeight());
		}
		mCurrentVideoView = videoview;
		// The listener reaches a child only here, so one set later through setOnHideLogoListener
		// takes effect on the next build, not on the child already present.
		mCurrentVideoView.setOnHideLogoListener(onHideLogoListener);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The new frame size becomes the child's layout box; super runs only while no child is
		// set.
		if (mCurrentVideoView != null) {
			mCurrentVideoView.setLayoutSize(w, h);
		} else {
			super.onSizeChanged(w, h, oldw, oldh);
		}
	}

	/**
	 * Width and height this view had before scalable full screen was switched on, read back by the
	 * false branch below.
	 */
	private ViewGroup.LayoutParams mOrignalLayoutParams;

	public void setOnHideLogoListener(VideoView.OnHideLogoListener onHideLogoListener) {
		this.onHideLogoListener = onHideLogoListener;
	}

	/**
	 * Sets the flag on whichever concrete child type is present, then recomputes at once so the
	 * mode applies without waiting for a size change.
	 */
	public void setIsFullScreen(boolean isFullScreen) {
		if (mCurrentVideoView instanceof ValsaRoView) {
			((ValsaRoView) mCurrentVideoView).setIsFullScreen(isFullScreen);
		} else if (mCurrentVideoView instanceof SystemVideoView) {
			((SystemVideoView) mCurrentVideoView).setIsFullScreen(isFullScreen);
		}
		mCurrentVideoView.updateDisplayParams();
	}

	public void setScalableFullScreen(boolean isScalableFullScreen) {
		if (mCurrentVideoView instanceof ValsaRoView) {
			((ValsaRoView) mCurrentVideoView)
					.setIsScalableFullScreen(isScalableFullScreen);
		} else if (mCurrentVideoView instanceof SystemVideoView) {
			((SystemVideoView) mCurrentVideoView)
					.setIsScalableFullScreen(isScalableFullScreen);
		}
		// Switching to false expects an earlier true call, since that call saves the size restored
		// below.
		if (isScalableFullScreen) {
			// A copy of the params is kept so the saved object carries the pre-full-screen size.
			ViewGroup.LayoutParams params = this.getLayoutParams();
			mOrignalLayoutParams = new ViewGroup.LayoutParams(params);
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			// The display size in pixels, for example 1080 by 1920, becomes both this view's size
			// and the child's box; the child is told directly rather than through a later
			// onSizeChanged.
			params.width = dm.widthPixels;
			params.height = dm.heightPixels;
			this.setLayoutParams(params);
			mCurrentVideoView.setLayoutSize(dm.widthPixels, dm.heightPixels);
		} else {
			ViewGroup.LayoutParams params = this.getLayoutParams();
			// Only width and height are copied back onto the live params object; its other fields
			// keep their current values.
			params.width = mOrignalLayoutParams.width;
			params.height = mOrignalLayoutParams.height;
			this.setLayoutParams(params);
			// Match-parent or wrap-content sizes arrive later through onSizeChanged.
			if (mOrignalLayoutParams.width >= 0 && mOrignalLayoutParams.height >= 0) {
				mCurrentVideoView.setLayoutSize(mOrignalLayoutParams.width,
						mOrignalLayoutParams.height);
			}
		}
	}

}
