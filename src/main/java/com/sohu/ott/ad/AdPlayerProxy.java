/*
 * Base IVideoAdPlayer that turns playback calls into a small state machine and fans events out to
 * registered SDK callbacks, while subclasses supply the real player operations. start marks
 * PLAYING, fires onPlay once per run, and arms a handler that polls the position every 500 ms
 * until it passes 10, then tells the AdPlayerListener the ad is showing. stopPlayback,
 * onCompletion and onError all reset through onStop, which drops the handler so the next start
 * re-arms it; only the last two notify callbacks.
 */
package com.sohu.ott.ad;

import android.os.Handler;
import android.os.Message;

import com.sohu.ott.ads.sdk.iterface.IVideoAdPlayer;
import com.sohu.ott.ads.sdk.iterface.IVideoAdPlayerCallback;
import com.sohu.ott.ads.sdk.model.VideoProgressUpdate;
import com.valsaro.base.log.SdkLogger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AdPlayerProxy implements IVideoAdPlayer{

	private static final int MESSAGE_START_PLAY = 2;
	private static final int MESSAGE_TIME_OUT= 3;
    protected PlaybackState state = PlaybackState.UNINIT;
    /**
     * Copy-on-write, so a callback may add or remove callbacks while a loop below is iterating.
     */
    private List<IVideoAdPlayerCallback> adCallbacks = new CopyOnWriteArrayList<IVideoAdPlayerCallback>();
    protected AdPlayerListener adPlayerListener;
	/**
	 * Keeps a resume after pause from firing onPlay again; onStop clears it.
	 */
	boolean isStarted = false;
	private AdPlayerHandler adPlayerHandler;
	public void start() {
    	playStart();
        state = PlaybackState.PLAYING;
        if(!isStarted){
			isStarted = true;
			for (IVideoAdPlayerCallback callback : adCallbacks) {
				callback.onPlay();
			}
		}

        // The handler lives only between a start and the next stop, so repeated starts do not
        // restart polling or the timeout. new Handler() binds to the calling thread's Looper, so
        // start must run on a Looper thread.
        if (adPlayerHandler == null) {
            adPlayerHandler = new AdPlayerHandler(this);
			adPlayerHandler.sendEmptyMessage(MESSAGE_START_PLAY);
			countTimeout();
		}
    }

	private void countTimeout() {
		SdkLogger.d("countTimeout");
		adPlayerHandler.removeMessages(MESSAGE_TIME_OUT);
		// The pending timeout is removed first, so at most one is queued, 5000 ms ahead.
		adPlayerHandler.sendEmptyMessageDelayed(MESSAGE_TIME_OUT, 5000);
	}

	public abstract int getDuration();

    public void stopPlayback() {
		SdkLogger.d("adPlayerProxy stopPlayback");
		playStop();
        onStop();
    }

    public abstract void playStart();

    public abstract void playStop();

    public abstract void clearPlayer();

    public abstract void pausePlayer();

    /**
     * A proxy that has never started (UNINIT) counts as playing; false comes only from PAUSED or
     * STOPPED while the player itself is idle.
     */
    public boolean isAdPlaying() {
        if (playing()) {
			SdkLogger.d("isPlaying");
			return true;
        }
        if (state == PlaybackState.PLAYING) {
			SdkLogger.d("state=PlaybackState.PLAYING");
			return true;
		} else if (state == PlaybackState.UNINIT) {
			SdkLogger.d("state=PlaybackState.UNINIT");
            return true;

        }
		return false;
    }

    public void pause() {
		SdkLogger.d("adPlayerProxy pause");
		pausePlayer();
        state = PlaybackState.PAUSED;
        for (IVideoAdPlayerCallback callback : adCallbacks) {
            callback.onPause();
        }
    }

	/**
	 * The timeout is cancelled on every call, but a second call finds STOPPED and returns before
	 * touching the handler again.
	 */
	private void onStop() {
		SdkLogger.d("adplayerProxy onStop");
		isStarted =false;
		if(adPlayerHandler !=null){
			adPlayerHandler.removeMessages(MESSAGE_TIME_OUT);
		}

		if (state == PlaybackState.STOPPED) {
			return;
		}
		state = PlaybackState.STOPPED;
        //清除所有消息
		if (adPlayerHandler != null) {
			adPlayerHandler.removeCallbacksAndMessages(null);
			adPlayerHandler = null;
		}
	}

	public void onCompletion() {
		SdkLogger.d("AdPlayerProxy onCompletion");
		onStop();
    	for (IVideoAdPlayerCallback callback : adCallbacks) {
    		callback.onEnded();
    	}
    }
    
    public void onError() {
		SdkLogger.d("AdPlayerProxy onError");
		onStop();
    	for (IVideoAdPlayerCallback callback : adCallbacks) {
    		callback.onError();
    	}
    }
    
	protected enum PlaybackState {
		STOPPED, PAUSED, PLAYING, UNINIT
    }

	@Override
	public void onBufferedComplete() {

	}

	@Override
	public void addCallback(IVideoAdPlayerCallback adPlayerCallback) {
		this.adCallbacks.add(adPlayerCallback);
	}

	/**
	 * null when the player is idle, the not-ready marker while duration is 0 or less, otherwise
	 * position and duration as the player reports them.
	 */
	@Override
    public VideoProgressUpdate getProgress() {
        if (!playing()) {
			return null;
        }
        int duration = getDuration();
	 	if (duration <= 0) {
			return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
	 	}
	 	SdkLogger.d("VideoProgressUpdate getCurrentPosition()="+getCurrentPos()+",getDuration()=" + duration);
	 	return new VideoProgressUpdate(getCurrentPos(), duration);
    }

    @Override
    public void pauseAd() {
        pause();
    }

    @Override
    public void playAd() {
        start();
    }

    @Override
    public void removeCallback(IVideoAdPlayerCallback adCallback) {
		adCallbacks.remove(adCallback);
	}

	@Override
	public void stopAd() {
		SdkLogger.d("stopAd");
		stopPlayback();
	}

    @Override
    public void resumeAd() {
    }

	public void release() {
		stopPlayback();
	}

	public void setAdPlayerListener(AdPlayerListener adPlayerListener) {
		this.adPlayerListener = adPlayerListener;
	}

	/**
	 * Holds the proxy weakly so queued messages do not keep it alive; after collection, messages
	 * are ignored.
	 */
	private static class AdPlayerHandler extends Handler {
		private WeakReference<AdPlayerProxy> adPlayerProxyWeakReference;

		public AdPlayerHandler(AdPlayerProxy adPlayerProxy) {
			this.adPlayerProxyWeakReference = new WeakReference<AdPlayerProxy>(adPlayerProxy);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AdPlayerProxy adPlayerProxy = adPlayerProxyWeakReference.get();
			if (adPlayerProxy != null) {
				if (msg.what == MESSAGE_START_PLAY) {
					// A position of 10 or less counts as not yet started and re-polls in 500 ms;
					// once past, onAdPlay fires and no further poll is queued.
					if (adPlayerProxy.getCurrentPos() > 10) {
						if (adPlayerProxy.adPlayerListener != null) {
							adPlayerProxy.adPlayerListener.onAdPlay();
						}
					} else {
						removeMessages(MESSAGE_START_PLAY);
						sendEmptyMessageDelayed(MESSAGE_START_PLAY, 500);
					}
				} else if (msg.what == MESSAGE_TIME_OUT) { //超时没有播放开始
					// The timeout branch only reads the position and queues nothing more.
					adPlayerProxy.getCurrentPos();
				}
			}
		}
	}
}
