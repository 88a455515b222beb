/*
 * Plays a video pushed through a multi-screen session. The intent either plays a single URL
 * directly or names an asset whose detail and episode list are fetched before playing by episode
 * index. doCreate and onNewIntent lead to parseIntent, then initFloatAdView, then loadAssetInfo,
 * then loadSeriesSet, and finally playerView.play. Player events return here through
 * StatisitcsOberserver, with this activity as its listener: on prepare it seeks to the last play
 * time, and on completion it may finish. onDestroy reports the end of playback over the session
 * token.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.IntentConstant;

import com.google.gson.Gson;
import com.nornezo.cs.evenbus.FinishActivityEvent;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DetailSeriesSet;
import com.nornezo.cs.model.MultiScreenSendModel;
import com.nornezo.cs.statistics.StatisitcsOberserver;
import com.nornezo.cs.statistics.StatisitcsObservserEmptyImpl;
import com.nornezo.cs.widget.mediacontrol.MediaController;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;
import com.nornezo.util.NetUtils;

import main.java.com.example.multiscreen.WasuMultiScreenManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 控制播放
 */
public class AcitivityLeboPlayer extends StatisitcsObservserEmptyImpl {

	private WasuPlayerView playerView;
	private MediaController mediaController;
	private DemandProgram asset;

	/**
	 * Read from the intent; it is used as the start position and as the seek target once the
	 * player is prepared.
	 */
	long lastPlayTime;

	private String assetUrl;
	private int playType;

	private int lastSeries = -1;

	private StatisitcsOberserver statisticsObserver;
	private String sessionToken;
	
	/**
	 * Asset-fetch retries left; reset to 3 once a final result arrives.
	 */
	int assetRetryCount = 3;

	@Override
	protected void doCreate(Bundle savedInstanceState) {
		// Must run before parseIntent, which returns early while playerView is null.
		releaseImageResources();
		parseIntent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// parseIntent reads getIntent(), so the new intent is stored first and the old playback is
		// stopped.
		setIntent(intent);
		if (null != mediaController) {
			mediaController.clear();
		}
		if (null != playerView) {
			playerView.stopPlayback();
		}
		parseIntent();
		super.onNewIntent(intent);
	}
	@Override
	protected void onDestroy() {
		Gson json = new Gson();
		// Sends command 32101 with code "0", described as the end of cast playback, to the session
		// whose token came from the intent.
		MultiScreenSendModel sendModel = new MultiScreenSendModel();
		sendModel.setCmdCode("32101");
		sendModel.setCmdDes("投屏播放结束");
		sendModel.setCode("0");
		WasuMultiScreenManager main = WasuMultiScreenManager.getInstance();
		main.sendMessage(sessionToken, json.toJson(sendModel));
		super.onDestroy();
	}

	private void releaseImageResources() {
		// Builds the player only once. The statistics observer is added before the media
		// controller, so it sees each event first.
		if (null != playerView) {
			return;
		}
		playerView = new WasuPlayerView(this, BuilderTypeManager.getInstance().getPayTypeUrl());
		playerView.ignoreAllAd();
		statisticsObserver = new StatisitcsOberserver(this, playerView);
		playerView.addObserver(statisticsObserver);
		playerView.setFullScreen(true);
		addContentView(playerView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mediaController = playerView.getMediaController();
		playerView.addObserver(mediaController);
		if (!playerView.isFullScreen()) {
			playerView.toggleFullScreen();
		}
	}

	public void parseIntent() {
		if (null == playerView) {
			return;
		}
		Intent intent = getIntent();
		lastPlayTime = intent.getLongExtra(
				IntentConstant.LAST_PLAY_TIME.value(), 0);
		sessionToken = intent.getStringExtra(IntentConstant.SOCKET_TOKEN.value());
		lastSeries = intent.getIntExtra(IntentConstant.LAST_SERIES.value(),
				0);// 初始化索引设置
		assetUrl = intent.getStringExtra(ActivityPlayer.ASSET_URL);
		WLog.d("ThirdAcitivityPlayer", "parseIntent: asseturl" + assetUrl);
		playType = intent.getIntExtra(ActivityPlayer.PLAY_TYPE, 0);

		WLog.d("ThirdAcitivityPlayer", "parseIntent: playtype" + playType);
		intent.getIntExtra(ActivityPlayer.PLAY_INDEX, 0); 
		// Falls back to an empty trace id when the extra is absent.
		statisticsObserver.setTraceId((intent.getStringExtra("traceid") != null)?getIntent().getStringExtra("traceid"):"");
		// Shows an error dialog for a blank or whitespace-only URL when playType is 1, or when it
		// is 0 with no asset loaded; for example, playType 0 with "  " trims to empty. Every other
		// case goes on to playback.
		if (playType == 0 && asset == null && (assetUrl == null || assetUrl != null && "".equals(assetUrl.trim()))) {
			showErrorExitDlg("播放器错误");
		} else if (1 == playType
				&& (assetUrl == null || assetUrl != null
						&& "".equals(assetUrl.trim()))) {
			showErrorExitDlg("播放器错误");
		} else {
			initFloatAdView();
		}

	}
	
	private void initFloatAdView() {
		// Start position for either path below.
		playerView.setPosition((int) lastPlayTime);
		// Only playType 0 with a non-empty URL plays the URL directly; anything else treats it as
		// an asset detail URL.
		if (!TextUtils.isEmpty(assetUrl) && playType == 0) {
			playerView.stopPlayback();
			playerView.ignoreAllAd();
			playerView.play(assetUrl);
			WLog.d("ThirdAcitivityPlayer",
					"is using player play single url!" + assetUrl);
		} else {
			loadAssetInfo(assetUrl, lastSeries);
			WLog.d("ThirdAcitivityPlayer",
					"is using player play series:" + assetUrl);
		}
	}
	
	private void loadAssetInfo(final String url, final int index) {
		
		// Pages hold 30 episodes. Index 1 to 30 maps to page 1 and 31 to page 2; index 0 gives
		// (−1)/30 = 0, which truncates to 0, so it also maps to page 1.
		final String pageUrl = url + "&page="+((index-1)/30+1) +"&psize=30";
		
		DataFetchListener.ObjectListener listener = new DataFetchListener.ObjectListener() {

			@Override
			public void onObjectGet(int status, String error,
					ObjectBase obj) {
				// 状态 3 和 5 时重试
				if (status == 3 || status == 5 ) {
					if(assetRetryCount > 0){
						DataFetchModule.getInstance().fetchObjectGet(
								pageUrl, DemandProgram.class, this);
						assetRetryCount--;
						return;
					}
				}
				assetRetryCount = 3;
				if (status == 0) {
					// Stores the asset with its detail URL without the page parameters, then loads
					// the episode list for the same index.
					asset = (DemandProgram) obj;
					asset.setDetailUrl(url);
					loadSeriesSet(index);
				} else {
					showErrorExitDlg("资产已下线");
				}
			}

		};

		DataFetchModule.getInstance().fetchObjectGet(
				pageUrl, DemandProgram.class, listener);
	}

	private int seriesRetryCount = 3;
	/**
	 * asset must already be set, because its episode URL is read here and again in each callback.
	 */
	public synchronized void loadSeriesSet(final int index) {
		// 加载分集列表数据
		DataFetchListener.ObjectListener listener = new DataFetchListener.ObjectListener() {
			@Override
			public void onObjectGet(final int type, String errorMsg,
					ObjectBase obj) {
				// finish() nulls playerView, so a result that arrives after finishing is dropped.
				if (null == playerView) {
					return;
				}
				if (type == 0 ) {
					DetailSeriesSet temp = (DetailSeriesSet) obj;
					// A null result keeps the episode list the asset already has.
					if (null != temp) {
						asset.setDetailSeriesSet(temp);
					}
					// 成功获取数据
					seriesRetryCount = 3;
					WLog.e("ThirdAcitivityPlayer", "获取到分集数据开始播放");
					PlayerParams params = new PlayerParams();
					asset.setCurPlayIndex(index);
					params.setAssetInfo(asset);
					params.setPlayIndex(index);
					params.setDomain(BuilderTypeManager.getInstance().getHTTP_DOMAIN());
					playerView.play(params);
				} else if (seriesRetryCount > 0) {
					// 重试
					DataFetchModule.getInstance().fetchObjectGet(
							asset.getOnlineEpisodesUrl(), DetailSeriesSet.class, this);
					seriesRetryCount--;
				} else if (seriesRetryCount <= 0) {
				// 达到3次。不再访问
					seriesRetryCount = 3;
					WLog.e("ThirdAcitivityPlayer","fetchSeriesSet failed reach 3 times");
					PlayerParams params = new PlayerParams();
					asset.setCurPlayIndex(index);
					params.setAssetInfo(asset);
					params.setPlayIndex(index);
					params.setDomain(BuilderTypeManager.getInstance().getHTTP_DOMAIN());
					playerView.play(params);
				}
			}

		};
		DataFetchModule.getInstance()
				.fetchObjectGet(asset.getOnlineEpisodesUrl(), DetailSeriesSet.class, listener);
	}

	@Override
	public void onPrepareComplete(MediaPlayer mp) {
		super.onStart(mp);
		// Seeks only when 0 < lastPlayTime < duration; for example, 120000 against 2400000 seeks,
		// while 0 or a value beyond the end does not.
		if (lastPlayTime < playerView.getDuration() && lastPlayTime > 0) {
			playerView.seekTo((int) lastPlayTime);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		super.onCompletion(mp);
		DemandProgram assetInfo = playerView.getAssetInfo();
		if (null == assetInfo) {
			finish();
			return;
		}
		// Finishes when there is no asset info, when the asset type is 1, -1 or 0, or when the
		// current index equals the last series; otherwise the activity stays open.
		if (assetInfo.getAssetType() == 1
				|| assetInfo.getAssetType() == -1
				|| assetInfo.getAssetType() == 0) {
			finish();
			return;
		}
		if (assetInfo.getCurPlayIndex() == assetInfo.getLastSeries()) {
			finish();
		}
	}

	@Override
	public void onWasuError(int type, String error) {
		// When connected, only type -3 finishes; other types are ignored. When offline, the
		// network warning is shown instead.
		if (NetUtils.isNetConnected(this)) {
			if (type == -3) {
				finish();
			}
		} else {
			showNetWarning();
		}
	}

	@Override
	public void reTry(int type) {
		switch (type) {
		case 1:
			// Clearing asset lets the playType 0 check in parseIntent treat the intent afresh.
			asset = null;
			parseIntent();
			break;
		case 2:
			playerView.stopPlayback();
			parseIntent();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		// Nulling playerView makes parseIntent and pending episode callbacks return early.
		if (null != mediaController) {
			mediaController.clear();
			mediaController.removeAllViews();
			mediaController = null;
		}
		if (null != playerView) {
			playerView = null;
		}
		super.finish();
	}

	@Override
	public void onStateChanged(final int state) {
		// States 1 and 3 show the network warning; every other state hides it.
		if (1 == state
				|| 3 == state) {
			showNetWarning();
		} else {
			hideNetWarning();
		}
	}
	/**
	 * Delivered on the main thread, so finish() runs where the views live.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(FinishActivityEvent event) {
		finish();
	}
	
	
}
