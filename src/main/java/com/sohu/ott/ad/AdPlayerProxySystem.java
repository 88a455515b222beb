/*
 * Ad proxy backed by a VideoView: loadAd shows the view and sets its path, the platform's prepared
 * event starts it, and 300 ms later an optional OnPreparedCallback is told the ad is ready. Since
 * preparation drives the start, playStart does nothing. resetState and setStoppedState let the
 * owner force the base state, and clearPlayer detaches everything once playback is over.
 */
package com.sohu.ott.ad;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import com.valsaro.base.log.LogManager;
import com.valsaro.base.log.SdkLogger;

import java.lang.ref.WeakReference;

public class AdPlayerProxySystem extends AdPlayerProxy implements MediaPlayer.OnPreparedListener {

	VideoView videoView;
	OnPreparedCallback  onPreparedCallback;
	DelayHandler delayHandler ;
	public void setOnPreparedCallback(OnPreparedCallback onPreparedCallback) {
		this.onPreparedCallback = onPreparedCallback;
	}


	public  interface OnPreparedCallback{
		void onPrepared();
	}

	public  AdPlayerProxySystem(VideoView videoView){
		this.videoView = videoView;
		// Registering here means loadAd alone gets playback going, through onPrepared.
		videoView.setOnPreparedListener(this);
		if(delayHandler == null){
			delayHandler = new DelayHandler(this);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if(videoView !=null){
			videoView.start();
			// Message what 0 is the only one sent to this handler; clearPlayer removes it, so a
			// release within 300 ms cancels the callback.
			delayHandler.sendEmptyMessageDelayed(0,300);
		}
	}

	/**
	 * Holds the proxy weakly and rechecks the callback at delivery, since it may have been cleared
	 * while the message waited.
	 */
	private static class DelayHandler extends Handler{

		WeakReference<AdPlayerProxySystem> adPlayerProxySystemWeakReference;

		public DelayHandler(AdPlayerProxySystem adPlayerProxySystem) {
			adPlayerProxySystemWeakReference = new WeakReference<AdPlayerProxySystem>(adPlayerProxySystem);
		}

		@Override
		public void handleMessage(Message msg) {
			final AdPlayerProxySystem adPlayerProxySystem = adPlayerProxySystemWeakReference.get();
			if(adPlayerProxySystem !=null && adPlayerProxySystem.onPreparedCallback !=null){
				adPlayerProxySystem.onPreparedCallback.onPrepared();
			}
		}
	}


	@Override
	public void playStart() {

	}

	@Override
	public void pausePlayer() {
		videoView.pause();
	}

	@Override
	public void playStop() {
		if(videoView != null){
			// loadAd makes the view visible again for the next ad.
			videoView.setVisibility(View.INVISIBLE);
            videoView.stopPlayback();
		}
	}

	@Override
	public int getDuration() {
		return videoView.getDuration();
	}

	@Override
	public void loadAd(String toProcessUrl) {
		if(videoView == null){
			SdkLogger.w("videoView is null");
			return;
		}
		try {
			videoView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(toProcessUrl)) {
				SdkLogger.d("loadAd,url=" + toProcessUrl);
			}
			videoView.setVideoPath(toProcessUrl);
		} catch (Exception e) {
			SdkLogger.w("should not be here,e=" + e.getMessage());
			stopPlayback();
			if(adPlayerListener != null){
				adPlayerListener.onAdPrepareTimeout();
			}
		}
	}

	@Override
	public void loadAd(String url, int startPositon) {
		videoView.setVisibility(View.VISIBLE);
		videoView.setVideoPath(url);
		videoView.seekTo(startPositon);
	}

	public void resetState() {
		state = PlaybackState.UNINIT;
	}

	public void setStoppedState(){
		state = PlaybackState.STOPPED;
	}


	@Override
	public boolean playing() {
		if(videoView !=null){
			try {
				return videoView.isPlaying();
			} catch (IllegalStateException e) {
				LogManager.w("mediaPlayer in invalid state");
				return false;
			}
		}else{
			return false;
		}
	}

	@Override
	public int getCurrentPos() {
		if(videoView !=null){
			return videoView.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public void clearPlayer() {
		videoView.setOnPreparedListener(null);
		onPreparedCallback = null;
		videoView = null;
		delayHandler.removeMessages(0);
		delayHandler = null;
	}

	@Override
	public void resumeAd() {
	}
}
