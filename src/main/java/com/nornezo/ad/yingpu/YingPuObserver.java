/*
 * Follows player events for a video that carries an overlay ad and feeds the ad sdk the playback
 * position. While content plays, a timer posts the current position to the sdk's MovieHandler
 * every 200 ms. Seeking, pausing and an ad starting stop the timer, and prepare completion, seek
 * completion and resume start it again. A global layout listener resizes the ad view when the
 * video view's width changes. Completion, errors, or a stop outside ad playback release everything
 * and ask YingPuADQuery to close the ad.
 */
package com.nornezo.ad.yingpu;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.media.IMediaControl;
import com.media.IMediaListener;
import com.ixnoria.sdk.AdListener;
import com.ixnoria.sdk.AdUrlListener;
import com.ixnoria.sdk.VdySdk;

import java.util.Timer;
import java.util.TimerTask;

public class YingPuObserver implements IMediaListener {

	public YingPuObserver(VdySdk sdk, IMediaControl mediaControl, Activity act) {
		curActivity = act;
		this.mediaControl = mediaControl;

		this.sdk = sdk;
		// Starts the timer at once when the player is already running, so position updates begin
		// without waiting for a later event.
		if (mediaControl.isPlaying()) {
			startTimer();
		}

		// The sdk's url check accepts only urls containing the fixed host text and rejects null.
		this.sdk.setAdUrlListener(new AdUrlListener() {
			@Override
			public boolean adurl(String url) {
				if (url != null) {
					return url.contains("wasu.tv");
				} else {
					return false;
				}
			}
		});
		
		// This is a static field, so the assignment replaces any listener set earlier; the
		// callbacks only log.
		VdySdk.adlistener = new AdListener() {
			
			@Override
			public void Adstop() {
				Log.d("YingPuObserver", "Adstop()");
			}
			
			@Override
			public void Adstart() {
				Log.d("YingPuObserver", "Adstart()");
			}
			
			@Override
			public void Adclick(String str) {
				Log.d("YingPuObserver", "Adclick");
			}
		};
		
		addLayoutListener();
	}

	@Override
	public void onStart(MediaPlayer p) {
		Log.d("YingPuObserver", "onStart");
		paused = false;
	}

	@Override
	public void onPreparing(MediaPlayer p) {
		Log.d("YingPuObserver", "onPreparing");
	}

	@Override
	public void onPrepareComplete(MediaPlayer p) {
		startTimer();
	}

	@Override
	public void onSeeking(MediaPlayer p) {
		Log.d("YingPuObserver", "onSeeking");
		stopTimer();
	}

	@Override
	public void onSeekComplete(MediaPlayer p) {
		Log.d("YingPuObserver", "onSeekComplete");
		startTimer();
	}

	@Override
	public void onPause(MediaPlayer p) {
		Log.d("YingPuObserver", "onPause");
		stopTimer();
		paused=true;
	}

	@Override
	public void onResume(MediaPlayer p) {
		Log.d("YingPuObserver", "onResume");
		startTimer();
	}

	@Override
	public void onInfo(MediaPlayer p, int what, int arg) {
		
	}

	@Override
	public void onStop(MediaPlayer p) {
		Log.d("YingPuObserver", "onStop vastad isAdPlaying=" + adPlaying);
		
		// During an ad, a stop only halts the position updates; otherwise the observer releases
		// itself.
		if(adPlaying){
			stopTimer();
		}else{
			release();
		}
	}

	@Override
	public void onCompletion(MediaPlayer p) {
		release();
	}

	@Override
	public void onError(MediaPlayer p, int what, int extra) {
		release();
	}

	@Override
	public void onProgress(int what, int arg, int extra) {
	}

	@Override
	public void onAdStatusChanged(int status, int arg) {
		// 1: ad started, 2: ad ended
		switch (status) {
		case 1:
			adPlaying = true;
			// Position updates stay off for the whole ad. Status 2 does not restart the timer,
			// which waits for a later player event.
			stopTimer();
			break;
		case 2:
			adPlaying = false;
			break;
		}
	}
	

	boolean paused = false;
	
	@Override
	public void onStatusChanged(MediaPlayer p, int oldStatus) {
		// represents that the player was paused and clicked pause/play again,
		// start video
		if (oldStatus == 4 && paused) {
			// Resetting paused afterwards means later status changes from 4 do not restart the
			// timer again.
			startTimer();
			paused = false;
		}
	}
	
	@Override
	public void onWasuError(int what, String msg) {
		release();
	}
	
	@Override
	public void onWasuPlayLimit(int arg, String extra) {
		
	}

	/**
	 * Returns 0 when the player is missing or not playing.
	 */
	public int getCurrentPosition() {
		int pos = 0;
		if (mediaControl != null && mediaControl.isPlaying()) {
			pos = mediaControl.getCurrentPosition();
		}

		return pos;
	}
	
	/**
	 * Unlike closeObserver, this also calls closeInternalAD, which closes the sdk and clears the
	 * query's fields.
	 */
	private void release() {
		stopTimer();
		if (mediaControl != null) {
			mediaControl.removeObserver(YingPuObserver.this);
		}
		
		removeLayoutListener();
		
		YingPuADQuery.getInstance().closeInternalAD();
		sdk = null;
	}

	private void startTimer() {
		if (sdk == null) {
			return;
		}

		// Stopping first keeps at most one timer running.
		stopTimer();
		progressTimer = new Timer();
		progressTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = getCurrentPosition();
				// sdk is copied to a local because release can clear it on another thread between
				// the check and the send. The obtained Message is recycled when it is not sent.
				VdySdk curSdk = sdk;
				if (curSdk == null) {
					msg.recycle();
					return;
				}
				curSdk.MovieHandler.sendMessage(msg);
			}
		};

		// The first tick comes after 100 ms, then one every 200 ms.
		progressTimer.schedule(progressTask, 100, 200);
	}

	private void stopTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}

		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}
	}
	
	Timer progressTimer;
	TimerTask progressTask;
	
	Activity curActivity;
	IMediaControl mediaControl;
	VdySdk sdk;
	boolean adPlaying = false;

	private int lastWidth = 0;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){    
		@Override    
        public void onGlobalLayout() {   
			if(sdk != null && mediaControl != null 
					&& mediaControl.getVideoView() != null) {
				int w = mediaControl.getVideoView().getWidth(); 	 
				
				// Only a width change triggers switchScreen; a change in height alone is ignored.
				if (w != lastWidth) {
					int h = mediaControl.getVideoView().getHeight(); 
					Log.d("YingPuObserver", "onGlobalLayout w=" + w);
					Log.d("YingPuObserver", "onGlobalLayout h=" + h);
				 
					sdk.switchScreen(w, h);	 
					lastWidth = w;
				}
			}
        }    
    }; 

	private void addLayoutListener() {
		if (mediaControl != null) {
			ViewTreeObserver vto  = mediaControl.getVideoView().getViewTreeObserver();    
			try {
				vto.addOnGlobalLayoutListener(layoutListener);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void removeLayoutListener() {
		if(mediaControl != null) {
			ViewTreeObserver vto = mediaControl.getVideoView().getViewTreeObserver();    
			try {
				if (layoutListener != null) {
					vto.removeGlobalOnLayoutListener(layoutListener);
					// The listener is dropped after removal, so later calls from release or
					// closeObserver do nothing more here.
					layoutListener = null;
				}
			}catch(Exception e) {
				
			}
		}
	}
	
	/**
	 * Called by YingPuADQuery.closeYingpuAd, which then closes the sdk itself.
	 */
	public void closeObserver() {
		stopTimer();
		if (mediaControl != null) {
			mediaControl.removeObserver(YingPuObserver.this);
		}
		
		removeLayoutListener();
		sdk = null;
	}
}
