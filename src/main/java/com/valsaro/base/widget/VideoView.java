/*
 * Base for the video surfaces, keeping two sizes: the layout box set by the parent through
 * setLayoutSize, and the measured size a subclass computes in updateDisplayParams. onMeasure
 * reports the measured size and onLayout centers it in the box, so a subclass only fills the size
 * fields and calls requestLayout.
 */
package com.valsaro.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sohu.player.DLog;

public abstract class VideoView extends SurfaceView {

	protected SurfaceHolder mSurfaceHolder;

	public OnHideLogoListener onHideLogoListener;

	protected int mMeasuredWidth = 0;
	protected int mMeasuredHeight = 0;

	protected int mLayoutWidth = 0;
	protected int mLayoutHeight = 0;

	public void setOnHideLogoListener(OnHideLogoListener onHideLogoListener) {
		DLog.d("VideoView", "VideoView setOnHideLogoListener");
		this.onHideLogoListener = onHideLogoListener;
	}

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void setVideoViewSize(int videoWidth, int videoHeight);
	
	protected abstract void updateDisplayParams();

	/**
	 * Each new box triggers an immediate recompute by the subclass.
	 */
	protected final void setLayoutSize(int width, int height) {
		mLayoutWidth = width;
		mLayoutHeight = height;

		updateDisplayParams();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Recomputes against the current layout box; the box itself changes only through
		// setLayoutSize.
		updateDisplayParams();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A zero in either side, before any fit, falls back to SurfaceView's own measuring.
		if (mMeasuredWidth > 0 && mMeasuredHeight > 0) {
			setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Centers the measured view inside the layout area when it fits.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// For example, a 1080 by 1920 box with a 1080 by 607 measured size gives offsets 0 and
		// 656, so the view is placed at 0, 656, 1080, 1263 in its parent.
		if (changed && mLayoutWidth > 0 && mLayoutHeight > 0 && mMeasuredWidth > 0 && mMeasuredHeight > 0
				&& mLayoutWidth >= mMeasuredWidth && mLayoutHeight >= mMeasuredHeight) {
			final int width = mLayoutWidth;
			final int height = mLayoutHeight;
			final int w = (width - mMeasuredWidth) / 2;
			final int h = (height - mMeasuredHeight) / 2;
			layout(w, h, w + mMeasuredWidth, h + mMeasuredHeight);
		} else {
			super.onLayout(changed, l, t, r, b);
		}
	}

	/**
	 * ValsaRoView calls it with the target size after each recompute.
	 */
	public interface OnHideLogoListener {

		public void onVideoSize(int width, int height);

	}

}
