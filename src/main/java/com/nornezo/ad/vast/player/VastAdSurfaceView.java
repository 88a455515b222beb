/*
 * Shows the ad video and controls its measured size. Until the player gives it a video size, it
 * measures like a default view of size 0; afterwards it takes exactly the size its parent offers,
 * which VASTVideoPlayer sets through layout params scaled to the video.
 */
package com.nornezo.ad.vast.player;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.nornezo.ad.vast.util.NormalADLogUtil;

/**
 * The surface view used to show the ad video.
 * 
 */
public class VastAdSurfaceView extends SurfaceView
{
	private static final String TAG = "VASTVideoPlayer";

	private int mVideoWidth;
	private int mVideoHeight;
	

	/**
	 * Instantiates a new view.
	 * 
	 * @param context
	 *            the context
	 */
	public VastAdSurfaceView(Context context)
	{
		super(context);
		initVideoView();
	}

	/*
	 * void onMeasure(int, int)
	 * 
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// With no video size, getDefaultSize gives the spec size, or 0 when the spec is
		// unspecified.
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		if (mVideoWidth > 0 && mVideoHeight > 0)
		{
			int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
			
			NormalADLogUtil.d(TAG, "onMeasure  widthSpecSize:"+widthSpecSize);
			NormalADLogUtil.d(TAG, "onMeasure  heightSpecSize:"+heightSpecSize);
			// The spec sizes are used as given, without any aspect correction; the scaling comes
			// from the layout params set by the player.
			setMeasuredDimension(widthSpecSize, heightSpecSize);
		}
		else
			setMeasuredDimension(width, height);
	}


	private void initVideoView()
	{
		// The view fills its parent until the player installs scaled layout params.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mVideoWidth = 0;
		mVideoHeight = 0;
	}
	public void setmVideoWidth(int width)
	{
		mVideoWidth = width;
	}
	public void setmVideoHeight(int height)
	{
		mVideoHeight = height;
	}

}
