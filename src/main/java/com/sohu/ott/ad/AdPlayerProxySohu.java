/*
 * Adapter from the ad proxy contract to a ValsaRoPlayer: loadAd wraps the URL in a URI play item
 * and starts it, and the other methods forward play, stop, pause, position and duration.
 * clearPlayer drops the player; playStop and playing check for that.
 */
package com.sohu.ott.ad;

import android.text.TextUtils;

import com.valsaro.base.log.SdkLogger;
import com.valsaro.sdk.ValsaRoPlayer;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;

public class AdPlayerProxySohu extends AdPlayerProxy{

	ValsaRoPlayer videoPlayer ;
	public AdPlayerProxySohu(ValsaRoPlayer videoPlayer) {
		this.videoPlayer= videoPlayer;
	}

	@Override
	public void playStart() {
		videoPlayer.play();
	}

	@Override
	public void playStop() {
		if(videoPlayer != null){
			videoPlayer.stop(false);
		}
	}

	@Override
	public boolean playing() {
		if(videoPlayer !=null){
			return videoPlayer.isPlaying();
		}else{
			return false;
		}

	}
	@Override
	public int getCurrentPos() {
		return videoPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return videoPlayer.getDuration();
	}

	@Override
	public void loadAd(String toProcessUrl) {
		if (!TextUtils.isEmpty(toProcessUrl)) {
			SdkLogger.d(" loadAd +url=" + toProcessUrl);
		}
		SohuPlayitemBuilder sohuPlayitemBuilder = new SohuPlayitemBuilder();
		sohuPlayitemBuilder.setOriginalUrl(toProcessUrl);
		sohuPlayitemBuilder.setType(SohuPlayitemBuilder.TYPE_URI);
		videoPlayer.setDataSource(sohuPlayitemBuilder);
		videoPlayer.play();
	}

	@Override
	public void loadAd(String url, int startPositon) {
		SohuPlayitemBuilder sohuPlayitemBuilder = new SohuPlayitemBuilder();
		sohuPlayitemBuilder.setOriginalUrl(url);
		sohuPlayitemBuilder.setStartPosition(startPositon);
		sohuPlayitemBuilder.setType(SohuPlayitemBuilder.TYPE_URI);
		videoPlayer.setDataSource(sohuPlayitemBuilder);
		videoPlayer.play();
		videoPlayer.seekTo(startPositon);
	}

	@Override
	public void pausePlayer() {
		// playOrPause toggles, so it is called only while playing: a paused ad stays paused.
		if (videoPlayer.isPlaying()) {
			videoPlayer.playOrPause();
		}
	}


	@Override
	public void clearPlayer() {
		videoPlayer = null;
	}

	@Override
	public void resumeAd() {
	}
}
