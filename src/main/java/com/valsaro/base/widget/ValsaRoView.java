/*
 * Draws player frames delivered as bitmaps onto its own surface, sized so the frames keep the
 * video's aspect ratio inside the layout box. The video size comes from the player callback or
 * setVideoViewSize. updateDisplayParams then fits it, or takes the whole box in either full-screen
 * mode. The last frame drawn is cached so a resize can repaint it at the new size at once. Each
 * fit also reports its target size to the hide-logo listener.
 */
package com.valsaro.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.valsaro.base.log.LogManager;
import com.valsaro.base.player.BasePlayer;

public final class ValsaRoView extends VideoView implements BasePlayer.OnRenderVideoFrameLisener,
		BasePlayer.OnVideoSizeChangedListener {
	private static final String TAG = "ValsaRoView";

	private boolean isFullScreen;
	private boolean isScalableFullScreen;

	private int mVideoWidth = 0;
	private int mVideoHeight = 0;

	/**
	 * This class's own holder field, separate from the one declared in VideoView; init fills it.
	 */
	private SurfaceHolder mSurfaceHolder;
	private double mVideoAspectRatio = 0;

	private Bitmap mBitmap;
	private Rect mRect;

	public ValsaRoView(Context context) {
		super(context);
		init(context);
	}

	public ValsaRoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ValsaRoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mVideoWidth = 0;
		mVideoHeight = 0;
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		setFocusable(false);
		setFocusableInTouchMode(false);

		mSurfaceHolder = getHolder();
	}

	@Override
	public void onRenderVideoFrame(Bitmap bitmap, Rect rect) {
		if (mSurfaceHolder == null) {
			return;
		}
		
		try {
			// lockCanvas returns null while the surface is not ready, and the frame is then
			// dropped without being cached.
			Canvas canvas = mSurfaceHolder.lockCanvas();
			if (canvas == null) {
				return;
			}

			try {
				//不为null的时候执行画图
				if (bitmap != null && !bitmap.isRecycled()) {
					// The rect part of the bitmap, or all of it when rect is null, is scaled into
					// the current measured size, so a resize changes the drawn size with no other
					// step.
					canvas.drawBitmap(bitmap, rect, new Rect(0, 0, mMeasuredWidth,
							mMeasuredHeight), null);

				}
			} finally {
				// Posting in finally releases the lock even if drawing throws; a canvas left
				// locked would block every later lockCanvas.
				mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
			
			// Cached only after a successful post; updateDisplayParams and updateLogicVideoSize
			// redraw this frame after a size change.
			this.mBitmap = bitmap;
			this.mRect = rect;
		} catch (SurfaceHolder.BadSurfaceTypeException e) {
			LogManager.d(TAG, e.toString());
		}
	}

	@Override
	public void setVideoViewSize(int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
	}

	@Override
	public void onVideoSizeChanged(BasePlayer mp, int width, int height) {
		LogManager.d(TAG, "onVideoSizeChanged" + ", width:" + width
				+ ", height:" + height);
		Log.e("size", "ValsaRoView onVideoSizeChanged");
		mVideoWidth = width;
		mVideoHeight = height;
		updateDisplayParams();
	}

	@Override
	protected void updateDisplayParams() {
		Log.e("size", "ValsaRoView updateDisplayParams");
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			mVideoAspectRatio = mVideoWidth * 1.0 / mVideoHeight;
			updateLogicVideoSize();
		} else if (mBitmap != null && !mBitmap.isRecycled()) {
			//没有取到视频长宽时，调用之前的绘图方法 
			onRenderVideoFrame(mBitmap, mRect);
		}
	}

	private boolean updateLogicVideoSize() {
		LogManager.d(TAG, "updateLogicVideoSize");
		Log.d("size", "ValsaRoView updateLogicVideoSize");

		
		// 1. Resize according to window aspect rate
		double videoViewAspectRate = 1.0 * mLayoutWidth / mLayoutHeight;
		// Starts from the full layout box; in either full-screen mode the size stays here and
		// fills the box.
		int targetVideoWidth = mLayoutWidth;
		int targetVideoHeight = mLayoutHeight;
		
		// The measured size is reset to the box first, so measuredChanged below means the fit
		// differs from the box, not from the last result.
		mMeasuredWidth = targetVideoWidth;
		mMeasuredHeight = targetVideoHeight;

		boolean measuredChanged = false;
		// 如果是全屏或者可以缩放全屏，那我么按整个屏幕的大小来进行处理，否则的话我们进入等比调整的环节中；
		if (isFullScreen || isScalableFullScreen) {

		} else {
			// An exact ratio match is found by cross-multiplying integers, which avoids a floating
			// comparison; the height is then recomputed and stays the same.
			if (mVideoWidth * targetVideoHeight == mVideoHeight
					* targetVideoWidth) {
				targetVideoHeight = mVideoHeight * targetVideoWidth
						/ mVideoWidth;
			} else if (videoViewAspectRate > mVideoAspectRatio) {
				// Box wider than the video, so the width shrinks to the video ratio.
				targetVideoWidth = mVideoWidth * targetVideoHeight
						/ mVideoHeight;
			} else {
				// The box is narrower: a 1920 by 1080 video in a 1080 by 1920 box gives
				// 1080*1080/1920 = 607 after truncation, so 1080 by 607.
				targetVideoHeight = mVideoHeight * targetVideoWidth
						/ mVideoWidth;
			}

			if (targetVideoWidth != mMeasuredWidth
					|| targetVideoHeight != mMeasuredHeight) {
				mMeasuredWidth = targetVideoWidth;
				mMeasuredHeight = targetVideoHeight;
				measuredChanged = true;
			}

			LogManager.d(TAG, "videoWidth:" + mVideoWidth + ", videoHeight:"
					+ mVideoHeight + ", mMeasuredWidth:" + mMeasuredWidth
					+ ", mMeasuredHeight:" + mMeasuredHeight
					+ ", targetVideoWidth:" + targetVideoWidth
					+ ", targetVideoHeight:" + targetVideoHeight);
		}
		requestLayout();

		// Repaints the cached frame at the new measured size, so the picture changes size before
		// the next frame arrives.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			onRenderVideoFrame(mBitmap, mRect);
		}

		// The listener gets the target size, which in either full-screen mode is the whole layout
		// box.
		if (onHideLogoListener != null) {
			onHideLogoListener
					.onVideoSize(targetVideoWidth, targetVideoHeight);
		}
		return measuredChanged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setIsFullScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
	}

	public void setIsScalableFullScreen(boolean isScalableFullScreen) {
		this.isScalableFullScreen = isScalableFullScreen;
	}

	public boolean getIsScalableFullScreen() {
		return isScalableFullScreen;
	}

}
