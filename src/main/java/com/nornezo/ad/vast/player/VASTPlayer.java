/*
 * Base class for ad players. Subclasses implement loading and the view lifecycle, and may use a
 * shared 300 ms tick on the main looper. startTimer clears the stop flag and posts the first tick.
 * Each tick re-posts itself until stopTimer sets the flag; the next tick then returns without
 * posting.
 */
package com.nornezo.ad.vast.player;

import android.os.Handler;
import android.os.Looper;

import com.nornezo.ad.vast.util.NormalADLogUtil;

public abstract class VASTPlayer {
	private final String TAG = "VASTPlayer";
	protected Handler mediaTimerHandler;
	protected Runnable mediaTimerRunnable;
	/**
	 * A boxed Boolean that stays null until startTimer or stopTimer first runs.
	 */
	protected Boolean mediaTimerNeedStop;

	abstract public void pauseView();
	
	abstract public void resumeView();

	abstract public void stop();

	abstract public void destroy();

	abstract public void resize(int width, int height);
	
	abstract public boolean isCompatibleWith(String mediaFileString);
	
	abstract public void play(String url);

	protected void stopTimer() {
		mediaTimerNeedStop = true;
		NormalADLogUtil.d(TAG, "timer is going to stop");
	}
	
	protected void startTimer() {
		mediaTimerNeedStop = false;
		if (mediaTimerHandler == null) {
			mediaTimerHandler = new Handler(Looper.getMainLooper());
		}
		if (mediaTimerRunnable == null) {
			mediaTimerRunnable = new Runnable() {
				@Override
				public void run() {
					onTimerTick();
				}
			};
		}
		// Removing any queued run first keeps one tick chain when startTimer is called again, for
		// example on a repeated resume.
		mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
		mediaTimerHandler.postDelayed(mediaTimerRunnable, 300);
	}
	
	protected void onTimerTick() {
		if (mediaTimerNeedStop) return;
		mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
		mediaTimerHandler.postDelayed(mediaTimerRunnable, 300);
	}
}
