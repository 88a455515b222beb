/*
 * Plays a list of assets in a loop, with a media controller laid over the player view. The launch
 * intent supplies the list and a start index. play() picks the tag whose bitrate is closest to a
 * rate kept in shared preferences, takes that tag's first play URL, resumes from the asset's saved
 * position and starts. When a clip completes, when setVideoPath throws, or when an error arrives
 * while the network is connected, the index advances modulo the list size. A new ACTION intent
 * with the same list is then started. Each back key event stores the playing position in the
 * current asset and posts it through the message queue module.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.IntentConstant;

import com.media.IMediaControl;
import com.media.IMediaListener;
import com.media.UrlProperty;
import com.nornezo.cs.model.SpecialColumnModel;
import com.nornezo.cs.webView.compfactory.WasuCompFactory;
import com.nornezo.cs.widget.mediacontrol.MediaController;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.log.WLog;
import com.nornezo.module.msgqueue.MsgQueueModule;
import com.nornezo.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityLoopPlayer extends ActivityBase implements IMediaListener {
	private WasuPlayerView playerView;
	private MediaController mediaController;

	/**
	 * Every method below reads this list at currentIndex. Both the list and the index are replaced
	 * on each parseIntent.
	 */
	private ArrayList<SpecialColumnModel.AssetModel> assetList;
	private int currentIndex;
	private WasuCompFactory compFactory = new WasuCompFactory();

	public static final String ACTION = "com.nornezo.esports.action.loop.play";
	public static final String ASSET_PLAY_INFO = IntentConstant.PLAY_INFO.value();
	public static final String ASSET_PLAY_INDEX = IntentConstant.PLAY_INDEX.value();
	/** (non-Javadoc)
	 * @see com.nornezo.cs.ui.ActivityBase#doCreate(android.os.Bundle)
	 */
	@Override
	protected void doCreate(Bundle savedInstanceState) {
		WLog.i("ActivityLoopPlayer", "doCreate()");
		playerView = new WasuPlayerView(this, BuilderTypeManager.getInstance().getPayTypeUrl());
		playerView.addObserver(this);

		this.addContentView(playerView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// The controller is created after the player view because it binds to that view and
		// registers as one of its observers.
		setupMediaController();

	}


	@Override
	public void reTry(int msgCode) {
		// Only code 1 replays. play() reuses the current asset and its saved position.
		if (1 == msgCode && playerView != null) {
			playerView.stopPlayback();
			play();
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		if (parseIntent()) {
			play();
		}
		super.onPostCreate(savedInstanceState);
	}



	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		playerView.stopPlayback();
		// The controller is cleared as well before the new list is parsed.
		mediaController.clear();

		if (parseIntent()) {
			play();
		}
		super.onNewIntent(intent);
	}


	/** (non-Javadoc)
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		// The controller is torn down before the player, and playback is stopped before the
		// reference is dropped. With the fields null, the null checks in reTry and
		// dispatchKeyEvent skip the view.
		if (mediaController != null) {
			mediaController.clear();
			mediaController.removeAllViews();
			mediaController.destory();
			mediaController = null;
		}

		if (playerView != null) {
			playerView.stopPlayback();
			playerView = null;
		}

		super.finish();
	}


	@Override
	public void onStateChanged(int currentState) {
		// states 1 and 3 signal network trouble
		if (1 == currentState
				|| 3 == currentState) {
			// These states open the exit dialog rather than a warning, and any other state hides
			// it.
			showErrorExitDlg("网络已断开");
		} else {
			hideErrorExitDlg();
		}
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Both the down and up events of the back key run this, so the position is saved and
		// posted for each. The event then continues to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			SpecialColumnModel.AssetModel assetModel = assetList.get(currentIndex);

			if (playerView != null&&playerView.isPlaying()) {
				assetModel.setCurrentPosition(playerView.getCurrentPosition());
			}else{
				// When nothing is playing, 0 is stored, so this asset starts from the beginning
				// the next time it is played.
				assetModel.setCurrentPosition(0);
			}

			MsgQueueModule.getInstance().postMsg(10001, 0, null, assetModel);
		}


		return super.dispatchKeyEvent(event);
	}

	private void setupMediaController() {
		mediaController = new MediaController(this);

		mediaController.setPlayer(playerView);
		mediaController.setDisplayOption(392);
		this.addContentView(mediaController, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		playerView.addObserver(mediaController);
	}

	public boolean parseIntent() {
		Intent intent = getIntent();
		assetList = intent.getParcelableArrayListExtra(ASSET_PLAY_INFO);
		// The index defaults to 0, and the check reads the asset at that index, so the index must
		// lie within the list.
		currentIndex = intent.getIntExtra(ASSET_PLAY_INDEX,0);
		if (assetList == null || assetList.get(currentIndex) == null) {
			showErrorExitDlg("传入数据为空");
			return false;
		}
		return true;
	}

	public void play() {
		SpecialColumnModel.AssetModel assetModel = assetList.get(currentIndex);
		// Choosing the URL calls getFitRate, and building the property calls it again. Each call
		// writes the chosen rate back to preferences.
		String playUrl = getFitPlayUrl();
		if (playUrl == null || TextUtils.isEmpty(playUrl.trim())) {
			showErrorExitDlg("没有获取到播放串");
			return;
		}
		UrlProperty property = new UrlProperty();
		property.setPreferPlayer(IMediaControl.PreferPlayer.SYSTEM);
		property.setResourceId(String.valueOf(assetModel.getId()));
		property.setResourceName(assetModel.getTitle());
		property.setNodeId("");
		property.setPrice(0);
		property.setBitrate((int) getFitRate());
		property.setPpvPath("");
		property.setIsFree(true);
		try {
			// A failing setVideoPath skips to the next asset. With 3 assets and index 2, the index
			// wraps to 0, and an ACTION intent restarts the loop with the same list.
			playerView.setVideoPath(playUrl, property);
		} catch (Exception e) {
			e.printStackTrace();
			currentIndex++;
			currentIndex = currentIndex % assetList.size();
			Intent intent = new Intent(ACTION);
			intent.putExtra(IntentConstant.PLAY_INFO.value(), assetList);
			intent.putExtra(IntentConstant.PLAY_INDEX.value(), currentIndex);
			startActivity(intent);
			return;
		}
		// A non-zero position comes from a back press. onCompletion resets it to 0, so a finished
		// asset replays from the start.
		double position = assetModel.getCurrentPosition();
		if (position != 0) {
			playerView.seekTo((int) position);
		}
		playerView.start();
	}

	/**
	 * Scans the tags for one whose rate equals getFitRate() and stops at the first match. If none
	 * matches, the loop leaves the last tag selected. It returns null when the tag list is empty
	 * or that tag's first video is null. Otherwise the result is that video's first play URL.
	 */
	public String getFitPlayUrl(){
		SpecialColumnModel.AssetModel assetModel = assetList.get(currentIndex);
		long rate = getFitRate();

		List<SpecialColumnModel.TagModel> tagList = assetModel.getTagList();
		SpecialColumnModel.TagModel tagModel = null;
		for (int i = 0; i < tagList.size(); i++) {
			tagModel = tagList.get(i);
			if(tagModel.getRate() == rate){
				break;
			}
		}
		if(tagModel == null){
			return null;
		}
		SpecialColumnModel.VideoModel videoModel = tagModel.getVideoList().get(0);
		if(videoModel == null){
			return null;
		}
		return videoModel.getPlayUrls().get(0);
	}

	/**
	 * Picks the tag rate nearest the stored preferred rate, which defaults to 2500000 under key
	 * "1" in the "player" preferences, and skips null tags. Because the test is <=, a tie goes to
	 * the later tag. With a preferred rate of 2500000 and tags 2000000 then 3000000, both are
	 * 500000 away and 3000000 wins. With no usable tags, the preferred rate itself is returned.
	 */
	public long getFitRate(){
		SpecialColumnModel.AssetModel assetModel = assetList.get(currentIndex);
		long defaultRate = 2500000;
		String type = "1";
		SharedPreferences sharedPreferences = getSharedPreferences("player", MODE_PRIVATE);
		long preferRate = sharedPreferences.getLong(type, defaultRate);
		long result = preferRate;
		List<SpecialColumnModel.TagModel> tagList = assetModel.getTagList();

		long distance = Long.MAX_VALUE;
		for (int i = 0; i < tagList.size(); i++) {
			if(tagList.get(i) == null) continue;
			long rate = tagList.get(i).getRate();
			long temp = preferRate - rate;
			if(Math.abs(temp) <= distance){
				result = rate;
				distance = Math.abs(temp);
			}
		}
		// The chosen rate becomes the new preference, so the next asset is matched against the
		// rate last used rather than the default.
		sharedPreferences.edit().putLong(type, result).commit();
		return result;
	}

	/**
	 * Posts the text, releases the controller and finishes. finish() then finds the controller
	 * already null and only stops the player.
	 */
	public void exit(String info) {
		postMessage(info);
		if (mediaController != null) {
			mediaController.clear();
			mediaController.removeAllViews();
			mediaController = null;
		}
		finish();
	}
	@Override
	public void onError(MediaPlayer mp, int what, int extra) {
		showErrorExitDlg("播放器错误", 1);
	}

	@Override
	public void onAdStatusChanged(int state, int position) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		SpecialColumnModel.AssetModel assetModel = assetList.get(currentIndex);
		// The finished asset's position is reset, so it starts from 0 when the loop comes back to
		// it.
		assetModel.setCurrentPosition(0);

		// The index advances with wrap-around and the activity relaunches with ACTION. The same
		// list object carries every asset's saved position.
		currentIndex++;
		currentIndex = currentIndex % assetList.size();
		Intent intent = new Intent(ACTION);
		intent.putExtra(IntentConstant.PLAY_INFO.value(), assetList);
		intent.putExtra(IntentConstant.PLAY_INDEX.value(), currentIndex);
		startActivity(intent);
	}

	@Override
	public void onInfo(MediaPlayer mp, int what, int extra) {
	}

	@Override
	public void onPause(MediaPlayer mp) {
	}

	@Override
	public void onPrepareComplete(MediaPlayer mp) {
	}

	@Override
	public void onPreparing(MediaPlayer mp) {
	}

	@Override
	public void onProgress(int current, int total, int buffer) {
	}

	@Override
	public void onResume(MediaPlayer mp) {
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	public void onSeeking(MediaPlayer mp) {
	}

	@Override
	public void onStart(MediaPlayer mp) {
	}

	@Override
	public void onStatusChanged(MediaPlayer mp, int status) {
	}

	@Override
	public void onStop(MediaPlayer mp) {
	}

	@Override
	public void onWasuError(int code, String message) {

		// An error while connected skips to the next asset, the same way completion does. Without
		// a connection, the loop stops at the network-lost dialog.
		if (NetUtils.isNetConnected(this)) {
			currentIndex++;
			currentIndex = currentIndex % assetList.size();
			Intent intent = new Intent(ACTION);
			intent.putExtra(IntentConstant.PLAY_INFO.value(), assetList);
			intent.putExtra(IntentConstant.PLAY_INDEX.value(), currentIndex);
			startActivity(intent);
		} else {
			showErrorExitDlg("网络已断开");
		}
	}

	@Override
	public void onWasuPlayLimit(int code, String message) {

	}
}
