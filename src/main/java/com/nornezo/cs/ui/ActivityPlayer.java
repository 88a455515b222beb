/*
 * Full-screen video player activity driven by intent extras and remote-control events. doCreate
 * copies the extras into fields and then builds one WasuPlayerView, whose kind depends on the
 * asset source and the canOffScreen flag. Playback starts in onResume through initFloatAdView and
 * is stopped in every onPause, so each return to the foreground restarts it from the stored
 * parameters. A statistics observer and the media controller both listen to the player. Bus
 * control events seek, pause, resume or switch episodes, while completion, errors and
 * FinishActivityEvent decide when the activity closes.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.IntentConstant;

import com.nornezo.bo.CarouselBo;
import com.nornezo.cs.evenbus.FinishActivityEvent;
import com.nornezo.cs.evenbus.PlayFinishEvent;
import com.nornezo.cs.evenbus.WasuPlayerControlEvent;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.EsportsCarouselModel;
import com.nornezo.cs.model.IAssetList;
import com.nornezo.cs.model.Recommend;
import com.nornezo.cs.retrofit.base.BaseDefaultObserver;
import com.nornezo.cs.statistics.StatisitcsOberserver;
import com.nornezo.cs.statistics.StatisitcsObservserEmptyImpl;
import com.nornezo.cs.utils.CurrencyUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.mediacontrol.MediaController;
import com.nornezo.cs.widget.videoview.ExtPlayer;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;
import com.nornezo.util.NetUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频播放界面
 * 
 */
@SuppressWarnings("unused")
public class ActivityPlayer extends StatisitcsObservserEmptyImpl {

	/**
	 * 播放界面
	 */
	public WasuPlayerView player;
	// 传入的资产信息
	private DemandProgram assetInfo;
	
	/**
	 * URL from the DATAURI extra; on the live layout it is reread and used as a channel id
	 * instead.
	 */
	private String assetUrl;
	// 循环播放列表中list
	private IAssetList assetList;
	// 播放的类型
	private int playType;
	// 循环播放播放的位置
	private int playIndex;
	// 布局code
	private String layoutCode;
	private MediaController mediaController;
	// 是否在后台被队列播放
	private boolean canOffScreen = false;
	/**
	 * Created on the first playback start and reused afterwards, so each start overwrites its
	 * values instead of starting from fresh defaults.
	 */
	private PlayerParams playerParams;
	private String traceId;
	/**
	 * Zero means no bitrate was given; initFloatAdView then leaves the bitrate already held in
	 * playerParams unchanged.
	 */
	private long bitrate;
	/**
	 * Defaults to 1.0 when the extra is absent.
	 */
	private float playSpeed;
	/**
	 * 无续播和点播
	 */
	public static final int PLAY_TYPE_NORMAL = 0;

	/**
	 * 顺续播放
	 */
	public static final int PLAY_TYPE_LOOP = 1;

	/**
	 * 单个资产详细信息
	 */
	public static final String ASSET_INFO = IntentConstant.PROGRAM_INFO.value();
	/**
	 * 单个资产信息
	 */
	public static final String ASSET_URL = IntentConstant.DATAURI.value();
	/**
	 * 播放类型
	 */
	public static final String PLAY_TYPE = IntentConstant.PLAY_TYPE.value();
	/**
	 * 播放顺序
	 */
	public static final String PLAY_INDEX = IntentConstant.PLAY_INDEX.value();
	/**
	 * 一系列的资产信息
	 */
	public static final String ASSET_LIST = "asset_list";
	/**
	 * traceid
	 */
	
	public static final String TRACEID = "traceid";
	/**
	 * bitrate
	 */
	public static final String ASSET_BITRATE = "bitrate";
	/**
	 * playSpeed
	 */
	public static final String ASSET_PLAYSPEED = "play_speed";
	/**
	 * Action that lastAndNextPlay puts on the intent that opens a recommended asset.
	 */
	public static final String ACTION = "com.nornezo.esports.action.play";
	private StatisitcsOberserver statisticsObserver;

	@Override
	protected void doCreate(Bundle savedInstanceState) {
		WLog.i("ActivityPlayer", "doCreate()");
		// parseIntent must run before the player is built, because the player kind and the
		// statistics trace id come from the parsed fields.
		parseIntent();
		releaseImageResources();
	}

	@Override
	public void reTry(int step) {
		// Step 1 clears the asset and the list before rereading the intent; step 2 stops current
		// playback first; any other step does nothing.
		switch (step) {
		case 1:
		    assetInfo = null;
		    assetList = null;
			parseIntent();
			break;
		case 2:
			player.stopPlayback();
		    parseIntent();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes parseIntent read the new extras; the player object is kept, so the kind
		// chosen from the first intent stays.
		setIntent(intent);
		if (mediaController != null) {
			mediaController.clear();
		}
		parseIntent();
		super.onNewIntent(intent);
	}
	
	/**
	 * 处理播放器的状态
	 */
	@Override
	public void onStateChanged(int state) {
		// Only states 1 and 3 show the network warning; any other state hides it.
		if (1 != state && 3 != state) {
			hideNetWarning();
		} else {
			showNetWarning();
		}
	}

	/**
	 * 创建播放器并添加到界面
	 */
	private void releaseImageResources() {
		// Skipping when a player exists keeps the view from being added to the layout twice.
		if (player != null)
			return;
		
		// Without asset info the choice rests on canOffScreen alone; with it, the asset source
		// picks a specific external player, and any other source falls back to the same
		// canOffScreen choice.
		if (assetInfo == null) {
			if (canOffScreen) {
				player = new WasuPlayerView(this, BuilderTypeManager.getInstance().getPayTypeUrl(), 512);
			} else {
				player = new WasuPlayerView(this, BuilderTypeManager.getInstance().getPayTypeUrl());
			}
		} else {
			switch (assetInfo.getAssetFrom()){
			case 29://电视直播
				player = new WasuPlayerView(this, BuilderTypeManager.getInstance().getPayTypeUrl(), ExtPlayer.RealPlay);
				break;
			case 91://搜狐
				player = new WasuPlayerView(this, BuilderTypeManager.getInstance().getPayTypeUrl(), ExtPlayer.Sohu);
				break;
			case 94:
				player = new WasuPlayerView(this, BuilderTypeManager.getInstance().getPayTypeUrl(), ExtPlayer.Golive);
				break;
			default:
				if (canOffScreen)
					player = new WasuPlayerView(this, BuilderTypeManager.getInstance().getPayTypeUrl(), 512);
				else
					player = new WasuPlayerView(this, BuilderTypeManager.getInstance().getPayTypeUrl());
				break;
			}
		}
		// An absent trace id is passed as an empty string, so the observer never gets null.
		statisticsObserver = new StatisitcsOberserver(this,player);
		statisticsObserver.setTraceId(!TextUtils.isEmpty(traceId) ? traceId : "");
		player.addObserver(statisticsObserver);
		player.setFullScreen(true);
		addContentView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Stored so that onNewIntent and onDestroy can clear the controller.
		mediaController = player.getMediaController();
		//有暂停广告的应用需要加此监听
		player.addObserver(mediaController);
	}
	/**
	 * Copies every playback extra into fields without starting playback; absent extras give null,
	 * false, PLAY_TYPE_NORMAL, index 0, bitrate 0 or speed 1.0.
	 */
	public void parseIntent() {
		Intent intent = getIntent();
		// 布局code
		layoutCode = intent.getStringExtra(IntentConstant.LAYOUT_CODE.value());
		// 是否需要在后台被队列播放
		canOffScreen = intent.getBooleanExtra("canOffScreen", false);
		// 单个视频
		assetInfo = (DemandProgram) intent.getSerializableExtra(ASSET_INFO);
		assetUrl = intent.getStringExtra(ASSET_URL);
		playType = intent.getIntExtra(PLAY_TYPE, PLAY_TYPE_NORMAL);
		playIndex = intent.getIntExtra(PLAY_INDEX, 0);
		assetList = (IAssetList) intent.getSerializableExtra(ASSET_LIST);
		traceId = intent.getStringExtra(TRACEID);
		bitrate = getIntent().getLongExtra(ASSET_BITRATE, 0);
		playSpeed = getIntent().getFloatExtra(ASSET_PLAYSPEED,1.0f);
	}

	/**
	 * 校验播放参数并开始播放
	 */
	private void initFloatAdView() {
		// 如果是直播页面
		if ("Esports_live".equals(layoutCode)){
			assetUrl = getIntent().getStringExtra(IntentConstant.DATAURI.value());
			loadEsportsChannel(assetUrl);
			return;
		}
		// Normal play needs asset info or a non-blank URL; type 0 with no info and a URL of two
		// spaces shows the error dialog and stops. A play type other than 0 or 1 passes both
		// checks.
		if (PLAY_TYPE_NORMAL == playType && assetInfo == null && (assetUrl == null || (assetUrl != null && "".equals(assetUrl.trim())))) {
			showErrorExitDlg("\u64ad\u653e\u5668\u9519\u8bef");
			return;
		}
		// Loop play needs a list or a non-blank URL.
		if (PLAY_TYPE_LOOP == playType && assetList == null
				&& (assetUrl == null || (assetUrl != null && "".equals(assetUrl.trim())))) {
			showErrorExitDlg("\u64ad\u653e\u5668\u9519\u8bef");
			return;
		}
		if (playerParams == null) {
			playerParams = new PlayerParams();
		}
		WLog.d("ActivityPlayer", "assetUrl = " + assetUrl);
		WLog.d("ActivityPlayer", "assetInfo = " + assetInfo);
		playerParams.setAssetInfo(assetInfo);
		playerParams.setAssetUrl(assetUrl);
		playerParams.setPlayType(playType);
		playerParams.setPlayIndex(playIndex);
		playerParams.setAssetList(assetList);
		playerParams.setPlaySpeed(playSpeed);
		if (bitrate != 0) {
			playerParams.setBitrate(bitrate);
		}
        player.play(playerParams);
	}
	
	/**
	 * 加载直播频道
	 *
	 */
	private void loadEsportsChannel(String channelId) {
		//查询频道
		CarouselBo.queryChannelData(channelId, new BaseDefaultObserver() {
			@Override
			public void onSuccess(Object baseModel) {
				handleChannelResponse((EsportsCarouselModel) baseModel);
			}
			
			// Only the first channel's play URL is used; a null model or null data, an empty list
			// or any other exception reaches the catch and ends in the same error dialog as an
			// empty URL.
			public void handleChannelResponse(EsportsCarouselModel model) {
				try {
					String channelUrl = model.getData3().getChannelList().get(0)
							.getPlayUrl().httpUrl;
					if (TextUtils.isEmpty(channelUrl)) {
						ActivityPlayer.this.showErrorExitDlg("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
						return;
					}
					// These four exclude options are set only on the live path, which plays a raw
					// URL instead of PlayerParams.
					ActivityPlayer.this.player.setExcludeOption(32);
					ActivityPlayer.this.player.setExcludeOption(4);
					ActivityPlayer.this.player.setExcludeOption(64);
					ActivityPlayer.this.player.setExcludeOption(2);
					ActivityPlayer.this.player.play(channelUrl);
				} catch (Exception e) {
					WLog.e("ActivityPlayer", "get EsportsCarouselModel failed, EsportsCarouselModel is null");
					ActivityPlayer.this.showErrorExitDlg("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
				}
			}
		});
		
	}

	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Normal play closes on the first completion; loop play closes only after its last item.
		super.onCompletion(mp);
		//普通播放完成后退出播放
		if (PLAY_TYPE_NORMAL == playType) {
			finish();        
		}else if(PLAY_TYPE_LOOP == playType){
			if (player == null) {
				return;
			}
			// With its own list, a size of 5 finishes when the player index is 4; without one, the
			// player's own list is used and the index must have reached that list's size.
			if (assetList == null) {
				if (player.getPlayIndex() >= player.assetList.getSize()) {
					finish();
				}
			}else {
				int size = assetList.getSize();
				int playIndex = player.getPlayIndex();
				if (playIndex == size - 1) {
					finish();
				}
			}
		}
	}

	@Override
	public void onWasuError(int what, String extra) {
		// Codes are mapped only while the network is up; offline, every error shows the network
		// warning. Codes -1 and -3 only show a toast and keep the screen open, the others open the
		// error-exit dialog, and -4 shows extra only when it is non-empty.
		if (NetUtils.isNetConnected(this)) {
			switch (what) {
			case -1:
				PrintUtil.toastShort("\u7528\u6237\u767b\u5f55\u5931\u8d25");
				break;
			case -2:
				showErrorExitDlg("\u8d44\u4ea7\u8be2\u4ef7\u5931\u8d25");
				break;
			case -3:
				PrintUtil.toastShort("\u8d44\u4ea7\u652f\u4ed8\u5931\u8d25");
				break;
			case -4:
				if(TextUtils.isEmpty(extra))
					showErrorExitDlg("\u64ad\u653e\u5668\u5f02\u5e38");
				else
					showErrorExitDlg(extra);
				break;
			case -5://token异常
				showErrorExitDlg("token\u8d85\u671f");
				break;
			default:
				showErrorExitDlg(extra);
				break;
			}
		} else {
			showNetWarning();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume restarts playback from the stored parameters because onPause stopped it;
		// source 94 also gets its own resume call after the generic one.
		if(player != null){
			initFloatAdView();
			player.onResume();
			if (assetInfo!=null && assetInfo.getAssetFrom() == 94)
				player.onResumeQqb();
		}	
	}
	@Override
	protected void onPause() {
		// Runs in reverse of onResume: the source-94 pause call comes before the generic pause,
		// then playback is suspended and stopped.
		if(player != null){
			if (assetInfo!=null && assetInfo.getAssetFrom() == 94)
				player.onPauseQqb();
			player.onPause();
			player.suspend();
			player.stopPlayback();
		}
		super.onPause();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN) 
	public void onMessageEvent(FinishActivityEvent event){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mediaController != null) {
			mediaController.clear();
			mediaController = null;
		}
		if (player != null) {
			// In loop mode the current index is posted before destory, while the player can still
			// report it.
			if(playType == PLAY_TYPE_LOOP){
				EventBus.getDefault().post(new PlayFinishEvent(player.getPlayIndex()));
			}
			player.destory();
			player = null;
		}
	}
	/**
	 * Stops and replays the controller's current parameters, so the same asset starts again.
	 */
	public void playByPhone() {
		if (player !=null) {
			player.stopPlayback();
			player.play(player.getMediaController().getPlayerParams());
		}
	}
	/**
	 * Both the previous-episode and next-episode commands land here. A recommend URL ending in
	 * "?id=7" with source 29 becomes "?id=7&onPlay=29". A nonzero rCode or empty data leaves
	 * playback as it is; otherwise the first result's JSON URL is sent as ASSET_URL on an ACTION
	 * intent through the controller's context.
	 */
	public void lastAndNextPlay() {
		String recommendUrl = mediaController.getAssetInfo().getRecommendUrl()
				+ "&onPlay=" + mediaController.getAssetInfo().getAssetFrom();
		DataFetchModule.getInstance().fetchObjectGet(recommendUrl, Recommend.class,
				new DataFetchListener.ObjectListener() {
					@Override
					public void onObjectGet(int rCode, String rMsg, ObjectBase object) {
						if (rCode != 0) {
							WLog.e("ActivityPlayer", "\u83b7\u53d6\u77ed\u89c6\u9891\u63a8\u8350\u8d44\u4ea7\u51fa\u9519\uff01");
							return;
						}
						Recommend recommend = (Recommend)object;
						if (recommend == null || recommend.getData() == null || recommend.getData().isEmpty()) {
							return;
						}
						Intent intent = new Intent(ACTION);
						intent.putExtra(ASSET_URL, recommend.getData().get(0).getJsonUrl());
						mediaController.getContext().startActivity(intent);
						PrintUtil.toastShort("\u4e3a\u60a8\u64ad\u653e\u63a8\u8350\u8d44\u4ea7\u7b2c\u4e00\u671f");
					}
				});
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN) 
	public void onEventMainThread(WasuPlayerControlEvent event){
		if (player == null) {
			return;
		}
		// An event carrying start, pause, forward or back while the position is 0 is refused as a
		// whole with a toast; events with only other commands are handled even at position 0.
		if (!((event.getStart() == 1 || event.getPause() == 1|| event.getForward() >= 1 || event.getBack() >= 1) 
				&& player.getCurrentPosition() == 0)){
			//有暂停广告的应用需要加此方法，从机收到别的指令隐藏暂停广告
			if (event.getStart() == 1 || event.getForward()>= 1 || event.getBack() >=1 
					|| event.getSecondForward() > 1 || event.getSecondBack()> 1 || event.getMin()>0
					|| event.getLastEpisode()==1 || event.getNextEpisode()==1
					|| event.getNewEpisode()==1 || event.getEpisode()>0) {
				// Any navigation-type command hides the pause ad before it is applied.
				player.getMediaController().hidePauseAD();
			}
			// Resumes only a player that has started before and is not playing; the pause command
			// below likewise acts only while playing.
			if (event.getStart() == 1 && !player.isPlaying() && player.isHasStart()){
				player.start();
				PrintUtil.toastShort("\u5df2\u4e3a\u60a8\u7ee7\u7eed\u64ad\u653e");
			}
			if (event.getPause() == 1 && player.isPlaying()){
				//有暂停广告的应用需要加此方法
				player.getMediaController().showPauseAD();
				player.pause();
				PrintUtil.toastShort("\u5df2\u4e3a\u60a8\u6682\u505c\u64ad\u653e");
			}
			// A value of 1 uses the default step, and larger values pass the count on; several
			// seek fields in one event each seek in turn, in this order.
			if (event.getForward() == 1)
				player.seekTo(CurrencyUtils.getProgress(player,1));
			if (event.getBack() == 1)
				player.seekTo(CurrencyUtils.getProgress(player,0));
			if (event.getForward() > 1)
				player.seekTo(CurrencyUtils.getProgress(player,1, event.getForward()));
			if (event.getBack() >1)
				player.seekTo(CurrencyUtils.getProgress(player,0, event.getBack()));
			//自定义快进
			if (event.getSecondForward() > 1)
				player.seekTo(CurrencyUtils.getProgress(player,1, event.getSecondForward()));
			//自定义后退
			if (event.getSecondBack() > 1)
				player.seekTo(CurrencyUtils.getProgress(player,0, event.getSecondBack()));
			//跳转到指定位置播放
			if (event.getMin()>0)
				player.seekTo(event.getMin());
			//上一集
			if (event.getLastEpisode() ==1 ) {
				lastAndNextPlay();
			}
			//下一集
			if (event.getNextEpisode() ==1) {
				lastAndNextPlay();
			}
			//重看
			if (event.getRepeat() == 1) {
				// The pay-fail flag is raised only while history is reset to position 0 and
				// playback restarts, then lowered again.
				player.setPayFail(true);
				player.saveHistory(0, player.getDuration());
				initFloatAdView();
				player.setPayFail(false);
				PrintUtil.toastShort("\u5f00\u59cb\u4e3a\u60a8\u91cd\u65b0\u64ad\u653e");
			}
			if (event.getFillScreen() == 1 ){
				// Toggles only when not already full screen, so a repeated command does not switch
				// back.
				if (!player.isFullScreen()){
					player.toggleFullScreen();
					PrintUtil.toastShort("\u6b63\u5728\u5168\u5c4f\u64ad\u653e");
				}
			}
			
		} else {
			PrintUtil.toastShort("\u6b63\u7247\u672a\u5f00\u59cb\u6682\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c");
		}
	}
}
