/*
 * Shows a GIF ad. The constructor downloads the bytes through OkADUtil. On success, gifLoaded
 * builds a GifImage that fills rootView. On failure, the listener gets PlayerError. When needTimer
 * or needShowTime is set, the inherited 300 ms timer reports elapsed milliseconds to the listener.
 * pauseView stores the position, and resumeView restarts the clock so later ticks add that stored
 * offset. After destroy, a download that finishes late adds no view.
 */
package com.nornezo.ad.vast.player;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nornezo.ad.vast.util.AsyncGifListener;
import com.nornezo.ad.vast.util.NormalADLogUtil;
import com.nornezo.ad.vast.util.OkADUtil;

public class VASTGifPlayer extends VASTPlayer implements AsyncGifListener{

	private static final String TAG = "VASTGifPlayer";
	private ViewGroup rootView;
	private Context context;
	private VASTPlayerListener playerListener;
	private boolean needTimer;
	private long startTime = 0;
	private int playerPosition = 0;
	private boolean isfirst = true;
	private boolean needShowTime = false;
	private int pausePostition = 0; 
	private GifImage mGifImage = null;
	private boolean isDestroyed = false;

	public VASTGifPlayer(ViewGroup vgview,Context context, VASTPlayerListener listener,
			String gifurl,boolean needTimer, boolean needCountDowm) {
		
		this.rootView = vgview;
	     this.context= context;
	     this.playerListener = listener;
	     this.needTimer = needTimer;
	     this.needShowTime = needCountDowm;
	     loadgif(gifurl);
	}

	/**
	 * The download is asynchronous, so either callback may arrive after destroy; gifLoaded checks
	 * for that. A null gifurl throws here because of trim().
	 */
	private void loadgif(String gifurl) {
		NormalADLogUtil.d(TAG, "load gifurl "+gifurl);
		OkADUtil.getInstance().asynAdGetBytes(gifurl.trim(), new OkADUtil.ByteResult() {
			
			@Override
			public void onResponseSuccess(byte[] result) {
				NormalADLogUtil.d(TAG, "load gifurl onResponseSuccess");
				gifLoaded(result);
			}
			
			@Override
			public void onResponseFailed() {
				gifLoadFailed();
			}
		});
	}


	@Override
	public void gifLoaded(byte[] data) {
		NormalADLogUtil.d(TAG, "gifLoaded ");
		// Keeps a download that completes after destroy from adding a view to a torn-down
		// container.
		if (isDestroyed) {
			return;
		}
		// PlayerStarted fires before the GIF view is attached and before the timer starts.
		playerListener.PlayerStarted(this);
		mGifImage = new GifImage(context, this.playerListener);
		RelativeLayout.LayoutParams iLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		iLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		mGifImage.setLayoutParams(iLP);
		mGifImage.setNetResource(data);
		rootView.addView(mGifImage);
		if (needTimer || needShowTime) {
			// startTime is the zero point for the position count; pausePostition is still 0 on the
			// first load.
			startTime = System.currentTimeMillis();
			startTimer();
		}
	}

	@Override
	public void gifLoadFailed() {
		NormalADLogUtil.d(TAG, "gifLoaded  fail");
		playerListener.PlayerError(this);
	}

	@Override
	public void gifLoadCancelled() {
		
	}

	@Override
	public void gifLoadStart() {
		
	}

	@Override
	public boolean isCompatibleWith(String mediaFileString) {
		return false;
	}

	@Override
	public void play(String url) {
	}

	@Override
	public void pauseView() {
		stopTimer();
		// Saves the position from the last tick. For example, paused at 2400 ms and resumed 600 ms
		// ago, the next tick reports 2400 + 600 = 3000.
		pausePostition = playerPosition;
		if (mGifImage != null) {
			mGifImage.pause();
		}
	}

	@Override
	public void stop() {
		
	}

	@Override
	public void destroy() {
		isDestroyed = true;
		if (mGifImage != null) {
			// The GIF is destroyed and removed only while it is attached; a detached mGifImage
			// stays referenced.
			if (mGifImage.getParent() != null) {
				NormalADLogUtil.d(TAG, "gif iamge ");
				mGifImage.destroy();
				rootView.removeView(mGifImage);
				mGifImage = null;
			}
		}
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void resumeView() {
		// The timer restarts only when needTimer or needShowTime is set.
		if (needTimer || needShowTime) {
			startTime = System.currentTimeMillis();
			startTimer();
		}
		if (mGifImage != null) {
			mGifImage.start();
		}
	}

	
	@Override
	protected void onTimerTick() {
		if (mediaTimerNeedStop) return;
		try {
			// Elapsed milliseconds since load or the last resume, plus the position saved at the
			// last pause.
			playerPosition = (int) (System.currentTimeMillis() - startTime)+pausePostition;
			
			if (needShowTime) {
				playerListener.PlayerProgressChanged(this, playerPosition);
			}
		
			if (needTimer) {
				playerListener.PlayerImageProgressChanged(this, playerPosition);
			}
			if (mediaTimerHandler != null) {
				mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
				mediaTimerHandler.postDelayed(mediaTimerRunnable, 300);
			}
		} catch (Exception e) {
			return;
		}
	}
}
