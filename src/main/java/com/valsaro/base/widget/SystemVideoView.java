/*
 * Fits the player's video size into the layout box given by the parent and sizes the surface
 * buffer to match. The video size arrives from BasePlayer's size callback or from
 * setVideoViewSize. Once both sides are positive, updateDisplayParams derives the aspect ratio,
 * and updateLogicVideoSize computes the measured size that VideoView's onMeasure and onLayout then
 * apply. In full screen, both the measured size and the surface buffer take the whole layout box.
 */
package com.valsaro.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.valsaro.base.log.LogManager;
import com.valsaro.base.player.BasePlayer;

public final class SystemVideoView extends VideoView implements
		BasePlayer.OnVideoSizeChangedListener {

	private static final String TAG = "SystemVideoView";

	private Context mContext;

	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private double mVideoAspectRatio = 0;

	private MediaController mMediaController;
	private boolean isFullScreen;
	private boolean isScalableFullScreen;

	public SystemVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SystemVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SystemVideoView(Context context) {
		super(context);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		mContext = context;
		mVideoWidth = 0;
		mVideoHeight = 0;
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(false);
		setFocusableInTouchMode(false);
		// Fills the holder field inherited from VideoView, which updateLogicVideoSize checks
		// before setting the buffer size.
		mSurfaceHolder = getHolder();
	}

	public void setMediaController(MediaController controller) {
		mMediaController = controller;
	}

	public SurfaceHolder getSurfaceHolder() {
		return mSurfaceHolder;
	}

	@Override
	public void setVideoViewSize(int videoWidth, int videoHeight) {
		// Only stores the size; nothing is recomputed until the next updateDisplayParams, for
		// example from setLayoutSize or a size change.
		mVideoWidth = videoWidth;
		mVideoHeight = videoHeight;
	}

	@Override
	public void onVideoSizeChanged(BasePlayer mp, int width, int height) {
		LogManager.d(TAG, "onVideoSizeChanged" + ", width:" + width
				+ ", height:" + height);
		// The size is read back from the player rather than taken from the callback arguments.
		mVideoWidth = mp.getVideoWidth();
		mVideoHeight = mp.getVideoHeight();
		updateDisplayParams();
	}

	@Override
	protected void updateDisplayParams() {
		// A zero in either side, as before the first size report, leaves the measured size
		// untouched.
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			mVideoAspectRatio = mVideoWidth * 1.0 / mVideoHeight;
			updateLogicVideoSize();
		}
	}

	protected boolean updateLogicVideoSize() {
		LogManager.d(TAG, "updateLogicVideoSize");
		mVideoAspectRatio = 1.0 * mVideoWidth / mVideoHeight;

		// 1. Resize according to window aspect rate
		int screenWidth = mLayoutWidth;
		int screenHeight = mLayoutHeight;
		int targetVideoWidth;
		int targetVideoHeight;
		// With a positive ratio, which updateDisplayParams guarantees, the box is turned so its
		// longer side is the width: a 720 by 1280 layout gives a 1280 by 720 target.
		if (mVideoAspectRatio > 0) {
			targetVideoWidth = screenWidth > screenHeight ? screenWidth
					: screenHeight;
			targetVideoHeight = screenWidth > screenHeight ? screenHeight
					: screenWidth;
		} else {
			targetVideoWidth = screenWidth > screenHeight ? screenHeight
					: screenWidth;
			targetVideoHeight = screenWidth > screenHeight ? screenWidth
					: screenHeight;
		}

		LogManager.d(TAG, "targetVideoWidth : " + targetVideoWidth
				+ " , targetVideoHeight : " + targetVideoHeight);
		double videoViewAspectRate = 1.0 * targetVideoWidth * 1.0
				/ targetVideoHeight;

		// The side that overflows is shrunk to keep the video ratio, with integer division
		// truncating: a 640 by 480 video has ratio 1.33, below the 1.78 of a 1280 by 720 box, so
		// width becomes 640*720/480 = 960, giving 960 by 720.
		if (mVideoAspectRatio > videoViewAspectRate) {
			targetVideoHeight = mVideoHeight * targetVideoWidth / mVideoWidth;
		} else if (mVideoAspectRatio < videoViewAspectRate) {
			targetVideoWidth = mVideoWidth * targetVideoHeight / mVideoHeight;
		}

		LogManager
				.d(TAG,
						"videoWidth:" + mVideoWidth + ", videoHeight:"
								+ mVideoHeight + ", mMeasuredWidth:"
								+ mMeasuredWidth + ", mMeasuredHeight:"
								+ mMeasuredHeight + ", targetVideoWidth:"
								+ targetVideoWidth + ", targetVideoHeight:"
								+ targetVideoHeight);
		// The return value reports whether the fitted size differs from the previous measured
		// size; the full-screen override below does not affect it.
		boolean measuredChanged = false;
		if (targetVideoWidth != mMeasuredWidth
				|| targetVideoHeight != mMeasuredHeight) {
			mMeasuredWidth = targetVideoWidth;
			mMeasuredHeight = targetVideoHeight;
			LogManager.d(TAG, "changed, mMeasuredWidth:" + mMeasuredWidth
					+ ", mMeasuredHeight:" + mMeasuredHeight);

			measuredChanged = true;
		}

		// Allocation internal size
		if (mSurfaceHolder != null) {
			// In full screen the fitted size is discarded, and the view and buffer both take the
			// layout box, stretching the picture. Otherwise the buffer keeps the video's own pixel
			// size and the surface scales it to the view.
			if (isFullScreen) {
				mMeasuredWidth = screenWidth;
				mMeasuredHeight = screenHeight;
				mSurfaceHolder.setFixedSize(screenWidth, screenHeight);
			} else {
				mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
			}
		}

		// Triggers onMeasure, which reports the new measured size.
		requestLayout();

		return measuredChanged;
	}

	public void setIsFullScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
	}

	/**
	 * Only stored here and returned by the getter; the layout in this class depends on
	 * isFullScreen alone.
	 */
	public void setIsScalableFullScreen(boolean isScalableFullScreen) {
		this.isScalableFullScreen = isScalableFullScreen;
	}

	public boolean getIsScalableFullScreen() {
		return isScalableFullScreen;
	}

}
