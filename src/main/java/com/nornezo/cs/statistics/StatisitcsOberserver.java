/*
 * Reports playback events to the WasuStatistics singleton and then passes each player callback on
 * to an optional listener. Start, prepare, seek, pause, resume, buffering and end are each
 * reported. buildPlayInfo assembles a PlayInfo from the player view's asset, the trace id and the
 * ad-free flag. adFreeQuery fills that flag asynchronously from the constructor. The playing flag
 * pairs onStart with playEnd, so onStop and onCompletion together report at most one end per
 * start. setTraceId has to be called before onStart for the id to reach the PlayInfo built there.
 */
package com.nornezo.cs.statistics;

import android.media.MediaPlayer;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.AppUtil;

import com.media.IMediaListener;
import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.PlayInfo;
import com.nornezo.statistics.WasuStatistics;

import org.json.JSONObject;

/**
 * 统计观察者
 */
public class StatisitcsOberserver implements IMediaListener {

	private String logTag = "StatisitcsOberserver";

	/**
	 * Only the two-argument constructor sets this, so every callback null-checks it before
	 * forwarding.
	 */
	private StatisticsOberserverInterface listener;

	private WasuStatistics statistics;

	private WasuPlayerView playerView;

	/**
	 * Built in onStart and reused by playEnd; playEnd rebuilds it when it is still null.
	 */
	private PlayInfo playInfo;

	/**
	 * 1 for an ad-free member, otherwise 0. The reply is asynchronous, so a PlayInfo built before
	 * it arrives carries 0.
	 */
	private int adFree = 0;

	/**
	 * Empty until setTraceId is called; it is copied into each PlayInfo built afterwards.
	 */
	private String traceId = "";

	// 播放是否开始
	private boolean playing;

	public StatisitcsOberserver(StatisticsOberserverInterface listener,WasuPlayerView playerView) {
		this.listener = listener;
		this.playerView = playerView;
		statistics = WasuStatistics.getInstance();
		adFreeQuery();

	}

	public StatisitcsOberserver(WasuPlayerView playerView) {
		this.statistics = WasuStatistics.getInstance();
		this.playerView = playerView;
		adFreeQuery();
	}

	@Override
	public void onStart(MediaPlayer mp) {
		// Arms playEnd; without this flag no end event would be reported.
		playing = true;
		WLog.i(logTag, "onStart");
		playInfo = buildPlayInfo();
		// When there is no player view or asset, playBegin still receives a blank PlayInfo so the
		// start is recorded; the field itself stays null for playEnd to retry.
		if (playInfo == null) {
			PlayInfo playInfo = new PlayInfo();
			statistics.playBegin(playInfo, AppUtil.playEnter);
		} else {
			statistics.playBegin(playInfo, AppUtil.playEnter);
		}
		if (null != listener)
			listener.onStart(mp);
	}

	@Override
	public void onPreparing(MediaPlayer mp) {
		WLog.i(logTag, "onPreparing");
		statistics.prepareBegin();
		if (null != listener)
			listener.onPreparing(mp);
	}

	@Override
	public void onPrepareComplete(MediaPlayer mp) {
		WLog.i(logTag, "onPrepareComplete" + playerView.getCurrentPosition());
		statistics.prepareEnd();
		if (null != listener)
			listener.onPrepareComplete(mp);
	}

	@Override
	public void onSeeking(MediaPlayer mp) {
		WLog.i(logTag, "onSeeking");
		statistics.seekBegin();
		if (null != listener)
			listener.onSeeking(mp);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		WLog.i(logTag, "onSeekComplete");
		statistics.seekEnd();
		if (null != listener)
			listener.onSeekComplete(mp);
	}

	@Override
	public void onProgress(int position, int bufferPercent,
			int playCompleteRate) {
		if (null != listener)
			listener.onProgress(position, bufferPercent, playCompleteRate);
	}

	@Override
	public void onPause(MediaPlayer mp) {
		WLog.i(logTag, "onPause");
		statistics.onPause();
		if (null != listener)
			listener.onPause(mp);
	}

	@Override
	public void onResume(MediaPlayer mp) {
		WLog.i(logTag, "onResume");
		statistics.onResume();
		if (null != listener)
			listener.onResume(mp);
	}

	@Override
	public void onStop(MediaPlayer mp) {
		WLog.i(logTag, "onStop");
		playEnd();
		if (null != listener)
			listener.onStop(mp);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playEnd();
		if (null != listener)
			listener.onCompletion(mp);
	}

	@Override
	public void onError(MediaPlayer mp, int what, int extra) {
		if (null != listener)
			listener.onError(mp, what, extra);
	}

	@Override
	public void onInfo(MediaPlayer mp, int what, int extra) {
		// Only buffering start and end are reported; every other info code is just forwarded.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			WasuStatistics.getInstance().bufferBegin();
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			WasuStatistics.getInstance().bufferEnd();
		}
		if (null != listener)
			listener.onInfo(mp, what, extra);
	}

	@Override
	public void onStatusChanged(MediaPlayer mp, int state) {
		if (null != listener)
			listener.onStatusChanged(mp, state);

	}

	@Override
	public void onAdStatusChanged(int state, int playTime) {
		if (null != listener)
			listener.onAdStatusChanged(state, playTime);
	}

	@Override
	public void onWasuError(int type, String error) {
		if (null != listener)
			listener.onWasuError(type, error);
	}

	@Override
	public void onWasuPlayLimit(int time, String limit) {
		if (null != listener)
			listener.onWasuPlayLimit(time, limit);
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public void playEnd() {
		// Guards against a stop followed by a completion reporting the end twice.
		if (!playing) {
			return;
		}
		playing = false;
		// With no player view the flag is still cleared, but nothing is reported.
		if (null != playerView) {
			if (playInfo == null) {
				playInfo = buildPlayInfo();
			}
			if (playInfo == null) {
				playInfo = new PlayInfo();
			}
			int playTime = playerView.getCurrentPosition();
			int totalTime = playerView.getDuration();
			statistics.addPageElem(playInfo);
			statistics.setPlayinfo(playInfo, AppUtil.playEnter);
			statistics.playEnd(playTime, totalTime);
			// Remaining time is total minus position, and it is sent only when positive. For
			// example, 600000 and 450000 give 150000, which integer division by 1000 turns into
			// 150; playing to or past the end sends nothing.
			int leackTime = totalTime - playTime;
			if (leackTime > 0) {
				UGSSingleton singleton = UGSSingleton.getInstance();
				singleton.ugsPlayRequest(leackTime / 1000, playInfo.mVideoId,
						playInfo.channel);
			}

		}
	}

	/**
	 * Returns null and logs an error when the player view or its asset info is missing; the
	 * PlayInfo constructor arguments are positional.
	 */
	private PlayInfo buildPlayInfo() {
		PlayInfo playInfo = null;
		if (playerView != null && playerView.getAssetInfo() != null) {
			DemandProgram assetInfo = playerView.getAssetInfo();
			playInfo = new PlayInfo(
					assetInfo.getId(),
					assetInfo.getTitle(),
					playerView.getRealUrl(),
					String.valueOf(playerView.getBitrate()),
					assetInfo.getPpv(),
					BuilderTypeManager.getInstance().getSiteId(),
					traceId,
					String.valueOf(assetInfo.getPriceInfo().getPrice()),
					assetInfo.getAssetTypeText(),
					String.valueOf(assetInfo.getCurPlayIndex()),
					String.valueOf(adFree),
					"0",
					assetInfo.getContentChannel(),
					"begin",
					String.valueOf(assetInfo.getPriceInfo()
							.getOriginalPrice()), UserUtils.getVipState());
		} else {
			WLog.e(logTag, "统计观察者不允许传入播放器为null!");
		}
		return playInfo;

	}

	/**
	 * 判断是否为免广告会员
	 */
	public void adFreeQuery() {
		// Without a userKey no query is made and adFree keeps its current value.
		if (AuthSDK.getInstance().getValue("userKey").isEmpty()) {
			return;
		}
		AuthSDK.getInstance().verifyUserIsAdFree(new AuthListener() {

			@Override
			public void result(int code, String message, Object obj) {
				// On code 0 the result is read as UTF-8 JSON bytes and any isFree other than 1
				// becomes 0. If parsing throws, adFree is left unchanged.
				if (code == 0) {
					try {
						JSONObject jsonObjectAdFree = new JSONObject(new String(
								(byte[]) obj, "utf-8"));
						adFree = jsonObjectAdFree.optInt("isFree");
						if (adFree != 1) {
							adFree = 0;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					WLog.e(logTag,
							"adFreeQuery verifyUserIsAdFree fail:" + message);
				}
			}
		});
	}
}
