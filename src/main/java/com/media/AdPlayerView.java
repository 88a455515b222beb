/*
 * Wraps an IMediaControl player in a full-screen black layout and interleaves ads from the ad
 * engine with its playback. setVideoPath sends the item's ids to the engine, and the engine's
 * callback decides between a head ad and starting the main video. Progress callbacks may start a
 * mid ad, and completion may start a tail ad. The engine's AdView callbacks swap the ad view and
 * the player's view in and out. adType records which ad is showing, adOption records which ads are
 * still allowed, and adSwitching tells the stop callback whether playback should carry on after
 * the ad.
 */
package com.media;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.setting.WSetting;
import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.layer.ILayerAdInterface;
import com.nornezo.ad.layer.LayerAdQuery;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.module.log.WLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 带广告的播放器视图
 * 
 */
public class AdPlayerView extends RelativeLayout implements IMediaControl,IMediaInterceptListener,
		AdViewListener, WasuAdEngine.VideoSurface {
	/**
	 * Wrapped player; its video view is kept at child index 0, and switchPlayer replaces it.
	 */
	private IMediaControl player;// 视频播放器
	private AdView adView;// 广告View
	// 当前广告类型：1 无广告，2 片头，4 片中，8 片尾
    private int adType = 1;
	// 广告控制变量
	private boolean adFree;// 是否开启免广告
	/**
	 * Counts progress callbacks that brought a new position while no ad showed; tryMidAd treats
	 * each one as a second.
	 */
	private int elapsedSeconds;// 已播放时长
	private String playUrl;// 播放链接
	private UrlProperty urlProperty;// 播放链接属性
	private boolean adSwitching;  // 纯粹用于playerview内部使用，表示广告切换。
	private int currentPosition;
	private int duration;
    private boolean pauseHeadAd = false;
    // 广告开关位：2 片头，4 片中，8 片尾
    public  int   adOption = 14;
	private String tip="";
	private IMediaInterceptListener interceptListener=null;
	private List<IMediaListener> observers;
	private boolean released = false;
	/**
	 * Generation counter: each request for an ad list and each reset bump it, so only the newest
	 * request's callback may start playback.
	 */
	private int adRefreshes;

	ILayerAdInterface adLayer;

	public AdPlayerView(Context context) {
		this(context, null);
	}

	public AdPlayerView(Context context, IMediaControl player) {
		super(context);
		this.setFocusable(false);
		this.setFocusableInTouchMode(false);
		// Fills the parent on every side so the ad view and the video view share the same area.
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.setLayoutParams(layoutParams);
		this.setPadding(0, 0, 0, 0);
		this.setBackgroundColor(Color.BLACK);
		observers = new CopyOnWriteArrayList<IMediaListener>();
		setupPlayer(player);
	}
	public void updateParams(Map<String, String> params) {
		if(null == params){
			return;
		}
		WasuAdEngine.getInstance().refreshParams(params,true);
	}
	public void setAdFree(boolean adFree) {
		this.adFree = adFree;
	}
	public void ignoreHeadAd() {
		// Clears only the head bit; from the default 14 this leaves 12, so mid and tail ads stay
		// allowed.
		this.adOption &= ~2;
	}
	public void ignoreMidAd() {
		this.adOption &= ~4;
	}

	public void ignoreTailAd() {
		this.adOption &= ~8;
	}
	public AdExtension getAdExtesion() { 
		if(released ){
			return null;
		}else
		return (adView != null) ? adView.getAdExtesion() : null;
	}
	public void skipCurrentAd() {
		WLog.d("AdPlayerView","skip current ad");
		if(released){
			return;
		} 
		if (adView != null) {
			adView.skipAD("");
		}
	}
	public void skipAllAds() {
		WLog.d("AdPlayerView","skip all ads");
		if(released){
			return;
		}
		ignoreHeadAd();
		ignoreMidAd();
		ignoreTailAd();
		if (adView != null) {
			adView.stopAd();
		}
	}
    
	public void pauseCurrentAd() {
    	WLog.d("AdPlayerView","pause current ad");
		if(released){
			return;
		}
		if (adView != null) {
			adView.pauseAd();
		}
    }
    public void resumeCurrentAd(){
    	WLog.e("AdPlayerView","resume current ad");
		if(released){
			return;
		}
		if (adView != null) {
			adView.resumeAd();
		}
    }

	private boolean hasAdOption(int option) {
		// True only when every bit of option is set; with adOption 12, hasAdOption(2) is false and
		// hasAdOption(4) is true.
		return (adOption & option) == option;
	}
	private void resetAdOption() {
    	this.adOption = 14;
	}
	public void setTip(String tip){
		this.tip = tip;
	}
	private void tryMidAd() {
		// Example: after 30 counted ticks msec is 30000; no mid ad is asked for at 0 or at a value
		// equal to the cached duration.
		int msec = elapsedSeconds * 1000;
		if (!adFree && msec != 0 && msec != duration
				&& hasAdOption(4)) {
			// The engine returns null when it has no mid ad for this point, and adType then stays
			// 1.
			adView = WasuAdEngine.getInstance().getVideoAd(this, msec,
					duration,tip,this);
			if (adView != null) {
				WLog.e("AdPlayerView","片中广告");
				adType = 4;
				
			}
		}
	}
	public void switchPlayer(IMediaControl player){
		// The old player is stopped and loses the observers before its view is removed, so none of
		// them hears from it after the switch; setupPlayer then adds the new player's view and the
		// observers are attached to it.
		this.player.stopPlayback();
		if(null != observers){
			for(IMediaListener listenter :observers){
				this.player.removeObserver(listenter);
			}
		}
		removeAdView(this.player.getVideoView());
		setupPlayer(player);
		if(null != observers){
			for(IMediaListener listenter :observers){
				this.player.addObserver(listenter);
			}
		}
	}
	private void setupPlayer(IMediaControl player) {
		if (player == null) {
			// A null player falls back to VideoViewWrap, so player is never null after
			// construction.
			player = new com.media.VideoViewWrap(getContext());
		}
		if(adLayer == null){
			adLayer = new LayerAdQuery();
		}
		this.player = player;
		this.player.setInterceptListener(this);
		// Index 0 keeps the video view beneath an ad view, which is added later on top.
		this.addView(this.player.getVideoView(),0,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void tryHeadAd() {
		if(released){
			return;
		}
		// A head ad is tried only when none is active, ads are not turned off and bit 2 is set;
		// when one is found, playback waits for the ad's stop, skip or error callback.
		if (adType == 1 && !adFree && hasAdOption(2)) {
			if (WasuAdEngine.getInstance().hasHeadVideoAd()) {
				adView = WasuAdEngine.getInstance().getVideoAd(this, 0, 0,tip, this);
				if (adView != null) { 
					adView.setAdSpace("1");
					WLog.d("AdPlayerView","==服务端已开启片头广告");
					adType = 2;
					return;
				} 
			}
		}
		// The main video starts whenever no head ad was taken; with an empty URL nothing starts.
		if(TextUtils.isEmpty(playUrl))
			return;
		player.setVideoPath(playUrl, urlProperty);
		player.start();
	}

	private void notifyAdStatus(int status,int position) {
		Log.d("autotest","adstatus:"+status);
		if (null == observers) {
			return;
		}
		for (IMediaListener listenter : observers) {
			listenter.onAdStatusChanged(status,position);
		}
	}
	private void notifyAdClick(AdExtension ext) {
		if (null == observers){
			return;
		} 
	}

	private void resetAdState(boolean refresh) {
		adRefreshes++; // an ad list still on its way starts nothing after a stop
		adFree = false;
		elapsedSeconds = 0;
		adSwitching = false;
		currentPosition = 0;
		duration = 0;
		if(refresh)
			WasuAdEngine.getInstance().refreshAD();
	}

	@Override
	protected void onAttachedToWindow() { 
		released = false;
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		// Once released, the ad control methods and tryHeadAd return early, and AdLoaded no longer
		// adds the ad view.
		released = true;
		if (null != observers) {
			observers.clear();
		}
		interceptListener=null;
		adFree = false;
		elapsedSeconds = 0;
		playUrl = null;
		urlProperty = null;
		adSwitching = false;
		stopPlayback();
		if (adView != null) {
			adView.destroyAd();  
		}
		if(adLayer!=null){
			adLayer.close();
		}
		super.onDetachedFromWindow();
	}
	/*-------------ADView接口 start--------------*/

	@Override
	public String getSurfaceId() {
		return String.valueOf(this.hashCode());
	}

	@Override
	public void AdLoaded(AdView.Property property) {
		WLog.e("AdPlayerView","AdPlayerView AdLoaded");
		if (adView != null) {
			// An ad view that already has a parent has been shown, so a repeated load does not
			// stop the player again.
			if( adView.getParent() == null && !released){
				Log.d("autotest","adtype:"+adType);
				notifyAdStatus(1,0);
				// A mid ad suspends the main player so it can be resumed afterwards; head and tail
				// ads stop it.
				switch (adType) {
				case 2:// 片头广告
					player.stopPlayback();
					break;
				case 4:// 片中广告
					player.suspend();
					break;
				case 8:// 片尾广告
					player.stopPlayback();
					break;
				default:
					break;
				}
				removeAdView(player.getVideoView());
				if(!released)
					addView(adView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				if(adType == 2){
					// When ad autoplay is off, the head ad is paused once in AdStarted and start()
					// resumes it later.
					pauseHeadAd = !WSetting.getBoolean("ad.autoplay");
				}
			}
		}
	}

	@Override
	public void AdStarted(AdExtension ext) {
		WLog.e("AdPlayerView","AdPlayerView AdStarted");
		// Runs once per load, because the flag is cleared as soon as the pause is sent.
		if(pauseHeadAd&&adView!=null){
            adView.pauseAd();
            pauseHeadAd = false;
        }
		notifyAdStatus(5,0);
	}

	@Override
	public void AdStopped() {
		WLog.e("AdPlayerView","AdPlayerView AdStopped");
		if (adView != null) {
			// The ad view is removed only if it was shown; the player's view comes back at index 0
			// either way.
			if( adView.getParent() != null){
				notifyAdStatus(2,0);
				removeAdView(adView);
				adView = null;
			}
		}
		addAdView(player.getVideoView());
		// When setVideoPath, suspend or stopPlayback stopped the ad, nothing is resumed or
		// completed here.
		if(!adSwitching){
			switch (adType) {
			case 2:
				// adType is still 2 here, so tryHeadAd skips the ad check and starts the main
				// video.
				tryHeadAd();
				break;
			case 4:
				if(!player.isInPlaybackState() && !TextUtils.isEmpty(playUrl)){
					player.resume(playUrl);
				}
				break;
			case 8:
				resetAdOption();
				WasuAdEngine.getInstance().removeDirectP();
				WasuAdEngine.getInstance().refreshAD();
				// The tail ad replaces the completion event, so observers hear of completion only
				// once this ad ends.
				postOnCompletion();
				break;
			default:
				break;
			}
			
		}
		adSwitching = false;
		// Reset after the switch so that the follow-up above still sees which ad just ended.
		adType = 1;
	}

	@Override
	public void AdSkipped() {
		WLog.e("AdPlayerView","AdPlayerView AdSkipped");
		if (adView != null) {
			if( adView.getParent() != null){
				notifyAdStatus(2,0);
				removeAdView(adView);
				adView = null;
			}
		}
		addAdView(player.getVideoView());
		// Follows the same steps as AdStopped except for the adSwitching check, so a skip always
		// carries playback on.
		switch (adType) {
		case 2:
			tryHeadAd();
			break;
		case 4:
			if(!player.isInPlaybackState() && !TextUtils.isEmpty(playUrl)){
				player.resume(playUrl);
			}
			break;
		case 8:
			resetAdOption();
			WasuAdEngine.getInstance().removeDirectP();
			WasuAdEngine.getInstance().refreshAD();
			postOnCompletion();
			break;
		default:
			break;
		}
		adType = 1;
	}

	@Override
	public void AdError() {
		WLog.e("AdPlayerView","AdPlayerView AdError");
		if (adView != null) {
			if( adView.getParent() != null){
				notifyAdStatus(2,0);
				removeAdView(adView);
				adView = null;
			}
		}
		addAdView(player.getVideoView());
		// An ad that fails gets the same follow-up as one that was skipped, so the main video
		// still starts, resumes or completes.
		switch (adType) {
		case 2:
			tryHeadAd();
			break;
		case 4:
			if(!player.isInPlaybackState() && !TextUtils.isEmpty(playUrl)){
				player.resume(playUrl);
			}
			break;
		case 8:
			resetAdOption();
			WasuAdEngine.getInstance().removeDirectP();
			WasuAdEngine.getInstance().refreshAD();
			postOnCompletion();
			break;
		default:
			break;
		}
		adType = 1;
	}

	@Override
	public void AdPause() {
		
	}

	@Override
	public void AdResume() {
	}

	@Override
	public void AdBufferStart() {
		WLog.i("AdPlayerView","AdBufferStart");
		if (adView != null) {
			if( adView.getParent() != null){
				notifyAdStatus(6,0);
			}
		}
	}

	@Override
	public void AdBufferEnd() {
		WLog.i("AdPlayerView","AdBufferEnd");
		if (adView != null) {
			if( adView.getParent() != null){
				notifyAdStatus(7,0);
			}
		}
	}

	@Override
	public void AdClickThru(AdExtension ext) {
		WLog.e("AdPlayerView","AdPlayerView AdClickThru");
		notifyAdClick(ext);
	}

	@Override
	public void AdUserClose() {
		WLog.e("AdPlayerView","AdPlayerView AdUserClose");
		
	}
	/*-------------ADView接口 end--------------*/

	private void removeAdView(View view) {
		// Removing a view that has no parent is a no-op, so callers need not check first.
		if (view != null && view.getParent() != null) {
			this.removeView(view);
		}
	}

	private void addAdView(View view) {
		if (view != null && view.getParent() == null) {
			this.addView(view,0);
		}
	}

	private void refreshAdParams(UrlProperty params) {
		if (params == null) {
			return;
		}
		Map<String, String> desc = new HashMap<String, String>();
		// Empty ids are left out of the map rather than being sent as blank values.
		if(!TextUtils.isEmpty(params.getResourceId())){
			desc.put("cid", params.getResourceId());
		}
		if(!TextUtils.isEmpty(params.getResourceName())){
			desc.put("cName", params.getResourceName());
		}
		// Example: path A takes generation 1 and path B takes 2; when A's list arrives, 1 differs
		// from 2, so only B's callback calls tryHeadAd.
		final int refresh = ++adRefreshes;
		WasuAdEngine.getInstance().refreshParams(desc, true, isChange -> {
			if (refresh == adRefreshes) tryHeadAd(); // a later path's list is on its way
		});
	}

	@Override
	public void setVideoPath(String path, UrlProperty params)
			throws IllegalArgumentException {
		// An ad from the previous item is stopped with adSwitching set, so its stop callback does
		// not start the old video.
		if (adType != 1) {//上一次播放的广告还在
			adSwitching = true;
			if (adView != null) {
				adView.stopAd();
				removeAdView(adView);
				adType = 1;
			}
		}
		elapsedSeconds = 0;
		if (params == null) {
			params = new UrlProperty();
		}
		urlProperty = params;
		playUrl = MediaUtil.getRealPlayUrl(getContext(), path, params);
		// Checked after the fields are set; a path that resolves to an empty URL throws.
		if (TextUtils.isEmpty(playUrl)) {
			throw new IllegalArgumentException("path is null");
		}
		if(adLayer!=null){
			adLayer.check(params.getNodeId(), params.getResourceId(),params.getKidsId(),this,getContext());
		}
		// The head ad is looked for in the ad list of these parameters, once it is in.
		refreshAdParams(params);
	}


	@Override
	public void setVideoClips(int start, int end) {
		player.setVideoClips(start,end);
	}

	public void setPlaySpeed(Float playbackSpeed)
			throws UnsupportedOperationException, IllegalStateException {
		// Only VideoViewWrap can change speed; any other player throws IllegalStateException.
		if(player == null || !(player instanceof VideoViewWrap)){
			throw new IllegalStateException();
		}
		((VideoViewWrap)player).setPlaybackSpeed(playbackSpeed);
	}

	@Override
	public void start() {
		if(null!=adView){
			// When ad autoplay is off, start also resumes an ad that was paused.
			boolean au =WSetting.getBoolean("ad.autoplay");
			if(!au){
				adView.resumeAd();
			}
		}
		player.start();
	}
	@Override
	public void resume(String path) {
		// Puts the video view back in case an ad had taken its place.
		addAdView(player.getVideoView());
		playUrl = MediaUtil.getRealPlayUrl(getContext(), path, urlProperty);
		if (TextUtils.isEmpty(playUrl)) {
			throw new IllegalArgumentException("url can't decode");
		}
		player.resume(playUrl);
	}
	@Override
	public void pause() {
		player.pause();
	}
	@Override
	public void suspend() {
		if (adType != 1){
			adSwitching = true;
			if (adView != null) {
				adView.stopAd();
				removeAdView(adView);
				adView = null;
				adType = 1;
			}
		}
		player.suspend();
	}
	@Override
	public void seekTo(int msec) {
		player.seekTo(msec);
	}

	public void stopPlayback() {
		// Ad options return to 14 only if the main video was playing.
		if(player.isInPlaybackState()){
			resetAdOption();
			WasuAdEngine.getInstance().removeDirectP();
		}
		if (adType != 1) {
			adSwitching = true;
			if (adView != null) {
				adView.stopAd();
				removeAdView(adView);
				adView = null;
				adType = 1;
			}
			// The video view comes back at index 0 whenever an ad was active, even if no ad view
			// had been made yet.
			addAdView(player.getVideoView());
		}
		player.stopPlayback();
		// The refresh flag is passed to the ad engine; the no-argument form always refreshes.
		resetAdState(true);
	}
	public void stopPlayback(boolean refresh) {
		if(player.isInPlaybackState()){
			resetAdOption();
			WasuAdEngine.getInstance().removeDirectP();
		}
		if (adType != 1) {
			adSwitching = true;
			if (adView != null) {
				adView.stopAd();
				removeAdView(adView);
				adView = null;
				adType = 1;
			}
			addAdView(player.getVideoView());
		}
		player.stopPlayback();
		resetAdState(refresh);
	}
	@Override
	public int getDuration() {
		// Outside playback, returns the last duration cached by onPrepareComplete or onProgress.
		if(player.isInPlaybackState()){
			return player.getDuration();
		}
		return duration;
	}

	@Override
	public int getCurrentPosition() {
		if(player.isInPlaybackState()){
			return player.getCurrentPosition();
		}
		return currentPosition;
	}
	
	@Override
	public int getCurrentADPosition() {
		// Elapsed ad time is total minus remaining; total 15 with 10 left gives 5, and 0 when no
		// ad view exists.
		return adView !=null?adView.getToatalTime()-adView.getLeftTime():0;
	}

	@Override
	public int getCurrentADDuration() {
		return adView !=null?adView.getToatalTime():0;
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}
	@Override
	public boolean isPreparing() {
		return player.isPreparing();
	}
	@Override
	public boolean isInPlaybackState() {
		if (player != null) {
			return player.isInPlaybackState();
		}
		return false;
	}
	@Override
	public int getVideoWidth() {
		return player.getVideoWidth();
	}
	@Override
	public int getVideoHeight() {
		return player.getVideoHeight();
	}
	@Override
	public View getVideoView() {
		return this;
	}
	public IMediaControl getMediaControl(){
		return player.getMediaControl();
	}
	@Override
	public void addObserver(IMediaListener listener) {
		// Also kept locally so switchPlayer can move the observers to a new player and ad events
		// can reach them.
		player.addObserver(listener);
		observers.add(listener);
	}
	@Override
	public void removeObserver(IMediaListener listener) {
		player.removeObserver(listener);
		observers.remove(listener);
	}
	@Override
	public void setInterceptListener(IMediaInterceptListener intercept){
		interceptListener = intercept;
	}
	public void postOnCompletion(){
		// The intercept listener may take over completion; if it returns false or is not set,
		// every non-null observer gets onCompletion(null).
		if(interceptListener==null || !interceptListener.onCompletion(null)){
			for (IMediaListener listenter : observers) {
				if (listenter != null) {
					listenter.onCompletion(null);
				}
			}
		}
	}
	@Override
	public boolean onAdStatusChanged(int statsu, int error) {
		return false;
	}
	@Override
	public boolean onPrepareComplete(MediaPlayer mMediaPlayer) {
		// Cached so getDuration still has a value once the player leaves its playback state.
		duration = player.getDuration();
		return false;
	}
	@Override
	public boolean onPreparing(MediaPlayer mMediaPlayer) {
		return false;
	}
	@Override
	public boolean onStart(MediaPlayer mMediaPlayer) {
		return false;
	}
	@Override
	public boolean onPause(MediaPlayer mMediaPlayer) {
		return false;
	}
	@Override
	public boolean onStatusChanged(MediaPlayer mMediaPlayer, int preStatus) {
		return false;
	}
	@Override
	public boolean onProgress(int msec, int duration, int bufferPercentage) {
		this.duration =duration;
		// A tick counts only while no ad shows and the position has moved, so repeated reports at
		// the same position do not add time.
		if (adType == 1 && currentPosition !=msec) {
			elapsedSeconds++;
			currentPosition = msec;
		}
		if (adFree) {
			return false;
		} 
		tryMidAd();
		// True while any ad is active, which tells the wrapped player that this view has taken
		// over the event.
		return adType != 1;
	}
	@Override
	public boolean onSeeking(MediaPlayer mMediaPlayer) {
		return false;
	}
	@Override
	public boolean onSeekComplete(MediaPlayer mMediaPlayer) {
		return false;
	}
	@Override
	public boolean onCompletion(MediaPlayer mMediaPlayer) {
		// A tail ad needs adType 1, ads turned on, bit 8 set and the engine's approval for this
		// duration; taking it returns true and defers completion to the ad's end.
		if (adType == 1 && !adFree && hasAdOption(8)
				&& WasuAdEngine.getInstance().hasTailVideoAd(player.getDuration())) {
			adView = WasuAdEngine.getInstance().getVideoAd(this,-1, 0,tip,this);
			if (adView != null) {
				WLog.e("AdPlayerView","片尾广告");
				adType = 8;
				return true;
			}
		}
		// Without a tail ad, options and the engine are reset here, and false lets the player
		// report completion itself.
		resetAdOption();
		WasuAdEngine.getInstance().removeDirectP();
		WasuAdEngine.getInstance().refreshAD();
		return false;
	}
	
	@Override
	public boolean onError(MediaPlayer mMediaPlayer, int what, int extra) {
		// Only the intercept listener can handle an error; without one, false is returned.
		if(interceptListener!=null && interceptListener.onError(mMediaPlayer, what, extra)){
			return true;
		}
		return false;
	}

	@Override
	public boolean onStop(MediaPlayer mMediaPlayer) {
		return false;
	}
	@Override
	public boolean onResume(MediaPlayer mMediaPlayer) {
		return false;
	}
	@Override
	public boolean onInfo(MediaPlayer mMediaPlayer, int what, int extra) {
		return false;
	}
}
