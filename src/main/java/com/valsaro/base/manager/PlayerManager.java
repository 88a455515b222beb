/*
 * Coordinates one shared playback session: it fetches play info through a DataSource, builds a
 * BasePlayer for the chosen definition, and relays the player's callbacks to registered listeners
 * and to VideoPlayFlow statistics. Control calls either act on the current player directly or post
 * a message to EventHandler, which stops the current player with a CauseStop value and then
 * restarts or asks the data source for new info. The data source answers through onStart and
 * onPlayInfo, and onPlayInfo either calls startPlay at once or first runs the advert flow, whose
 * playContent callback restores the reserved info and item before startPlay. startPlay runs
 * onRegularInited to pick a Result and a player, then onRegularStart to attach listeners and start
 * at mStartPosition. mPlayer, mPlayInfo, needContinue, mStartPosition and mCurrentDefinition are
 * shared by all of these paths, and _stop decides which of them survive a restart.
 */
package com.valsaro.base.manager;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sohu.ott.ad.AdParams;
import com.sohu.ott.ad.AdPlayerManager;
import com.sohu.ott.ad.Advert;
import com.sohu.ott.ad.AdvertView;
import com.sohu.ott.ads.sdk.exception.SdkException;
import com.sohu.ott.ads.sdk.model.AdCommon;
import com.sohu.player.SohuMediaPlayer;
import com.valsaro.base.config.PlayerSettings;
import com.valsaro.base.flows.VideoPlayFlow;
import com.valsaro.base.flows.VideoPlayParam;
import com.valsaro.base.log.LogManager;
import com.valsaro.base.manager.datasource.DataSource;
import com.valsaro.base.manager.datasource.PartnerItem;
import com.valsaro.base.manager.datasource.PlayItem;
import com.valsaro.base.manager.strategy.Result;
import com.valsaro.base.player.BasePlayer;
import com.valsaro.base.player.PlayerFactory;
import com.valsaro.base.utils.AppContext;
import com.valsaro.base.utils.ConvertUtil;
import com.valsaro.base.utils.StringUtil;
import com.valsaro.base.utils.TimerUtil;
import com.valsaro.base.widget.VideoView;
import com.valsaro.partner.DeviceConstant;
import com.valsaro.partner.SettingConstants;
import com.valsaro.sdk.ValsaRoPlayer;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放器管理类，管理播放器和DataSource
 */
public class PlayerManager implements PlayerControl, DataSource.CallBack {
	private static final String TAG = "PlayerManager";

	/**
	 * The single instance, created lazily by getInstance under a class lock.
	 */
	private static PlayerManager mInstance = null;

	/**
	 * Source of PlayInfo; while it is null, request does nothing and isExpired reports false.
	 */
	private DataSource mDataSource = null;
	/**
	 * The current player, replaced on every startPlay and released and nulled by _stop; the
	 * getters return 0 or false while it is null.
	 */
	private BasePlayer mPlayer = null;

	/**
	 * Set by onPlayInfo and cleared by a non-resumable _stop unless the cause is AD_COMPLETE;
	 * while its type is TYPE_URI, needIgnoreWhileAdPlaying makes most control calls return early.
	 */
	private PlayInfo mPlayInfo;

	/** 备份数据 */
	private PlayInfo mReservePlayInfo;

	/**
	 * External definition code (1, 2, 4, 8, 16, 32 or 33 to 38) that convertFromPEDefinition maps
	 * to a MediaResource.Definition; it is reset to the preference on a fresh start and then
	 * overwritten with the definition of the Result actually chosen.
	 */
	private int mCurrentDefinition = PlayerSettings.getPreferDefinition();

	/**
	 * External rate value; 2, 4, 8 and 16 become player levels 1 to 4, and any other value becomes
	 * level 0.
	 */
	private int mCurrentPlayRate = PlayerSettings.getPreferPlayRate();

	/**
	 * Last buffering percent received from the player, returned by getBufferPercentage.
	 */
	private int mBufferingProgress;

	/** 当前播放的地址 */
	private String mUri;

	/** 能否继续上次的播放（用于换清晰度和后台再返回的情况） */
	private boolean needContinue = false;

	/** 广告是否播放完成 */
	private boolean advertCompeleted = false;

	/** 开始播放的位置点 */
	private int mStartPosition;

	/** 播放模式 */
	private int mMode = 0;

	/** 播放状态 */
	private int mLastState = 0;

	/** 解码类型，1 为硬解 */
	private int mDecodeType = 1;

	/**
	 * Filled from parseVideoType in onRegularInited and passed to play in onRegularStart.
	 */
	private int mVideoType;

	/**
	 * Item of the current content, set only for a PartnerItem in onStart; logging methods skip
	 * when it is null.
	 */
	private PlayItem mPlayItem;

	/**
	 * Holds the content item while another item plays; playContent and the advert failure path
	 * move it back into mPlayItem and null it, and logStop reports nothing while it is set.
	 */
	private PlayItem mReservePlayItem;

	/**
	 * Player type passed into VideoPlayParam; refreshed from mPlayer before load, start and pause
	 * logging and set back to 2 after logStop.
	 */
	private int mPlayerType = 2;

	/**
	 * REMOTE makes isRemoteMode true, which switches result selection to DLNA results, adds volume
	 * notifications to the progress loop and lets an UNDISCONNECT stop skip mPlayer.stop.
	 */
	private PlayerControl.PlayerMode mPlayerMode = PlayerControl.PlayerMode.NORMAL;

	/**
	 * Rebuilt on every successful or failed onRegularInited that reaches selection; null until the
	 * first one.
	 */
	private List<Integer> mSupportDefinitions;

	/**
	 * Refreshed only in local mode, so remote playback keeps the last local list.
	 */
	private List<Integer> mSupportPlayRates;

	/** PlayerManager的事件监听接口 */
	private PlayEvent.OnEventListener mPEListener;

	/** 显示的事件接口 */
	private DisplayEvent.OnEventListener mDEListener;

	/** 控制VideoView的创建事件接口 */
	private PlayEvent.OnVideoViewBuildListener mOVVBListener;

	/**
	 * When true, onRegularInited asks the Result for its player with getPlayer(true) instead of
	 * getPlayer().
	 */
	private boolean selectLocalPlayer;

	private boolean mIsNewPlay = true;

	boolean check = false;

	/**
	 * CauseStop :停止播放的原因
	 */
	private static final class CauseStop {
		/**
		 * Used by stop() when disconnect is requested; logStop reports it, like every cause other
		 * than the two error causes, with type 2.
		 */
		public static final int DUMP = 0;
		/** 由于网络方面错误而停播 */
		public static final int ERROR_NETWORK = 1;
		/** 由于播放错误而停播 */
		public static final int ERROR_PLAYER = 2;
		/** 由于切换影片而停播 */
		public static final int SWITCH = 3;
		/** 切换清晰度 */
		public static final int CHANGE_DEFINITION = 4;
		/** 广告播放完成 */
		public static final int AD_COMPLETE = 5;
		/** 此设置不唤断前端播放设备 */
		public static final int UNDISCONNECT = 6;
		/** 由于广告错误而停播 */
		public static final int AD_ERROR = 7;
	}

	/**
	 * 自动切换下一个影片的时机
	 */
	private static final class AutoNextWhen {
		/**
		 * These values are passed as the extra of the auto-next or complete notification sent by
		 * autoNextIfNeed.
		 */
		public static final int COMPLETE = 0;
		public static final int SKIP_TAIL = 1;
	}

	/**
	 * Runs switch operations on the handler's thread; most cases first stop the current player
	 * through _stop and then either restart or ask the data source for new info, so the order
	 * stop-then-request must be kept.
	 */
	private class EventHandler extends Handler {
		/**
		 * Time of the last accepted switch, or -1 before the first one.
		 */
		private long mLastChangedMediaTime = -1;

		/** 换源时间间隔（单位MS） */
		private static final int CHANGE_MEDIA_TIME_SPAN = 1 * 1000;

		public EventHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The what values are set by next, prev, playIndex, changeDefinition and
			// changePlayRate, or arrive from elsewhere for the other cases.
			switch (msg.what) {
			case 8388615:// 播放下一个影片
			{
				if (needIgnore()) {
					break;
				}

				// next() puts 0 in arg1 for an automatic switch; the second _stop argument reaches
				// the statistics as fromUser, so an automatic switch is logged as not
				// user-initiated.
				boolean isAuto = (msg.arg1 == 0) ? true : false;

				_stop(false, !isAuto, CauseStop.SWITCH);

				Bundle bundle = new Bundle();
				bundle.putBoolean("is_auto", isAuto);
				// Request type 1 is what a next message asks for, 2 a previous one and 3 an
				// indexed one; the reply comes back through onStart and onPlayInfo.
				request(1, PlayerManager.this, bundle);
				break;
			}
			case 8388616: {
				if (needIgnore()) {
					break;
				}

				_stop(false, true, CauseStop.SWITCH);

				Bundle bundle = new Bundle();
				bundle.putBoolean("is_auto", false);
				request(2, PlayerManager.this, bundle);
				break;
			}
			case 8388617: {
				if (needIgnore()) {
					break;
				}

				_stop(false, true, CauseStop.SWITCH);

				Bundle bundle = new Bundle();
				bundle.putInt("index", msg.arg1);
				bundle.putInt("listtype", msg.arg2);
				bundle.putBoolean("is_auto", false);
				request(3, PlayerManager.this, bundle);
				break;
			}
			case 8388624: {
				Log.d("PlayerManager", "handleMessage PE_MSG_CHANGE_DEFINITION");

				if (needIgnore()) {
					Log.d("PlayerManager", "handleMessage PE_MSG_CHANGE_DEFINITION break");
					break;
				}

				// The new definition is stored before the expiry check so that both branches play
				// it; resetDecodeType returns to hardware decoding for the new stream.
				mCurrentDefinition = msg.arg1;
				resetDecodeType();

				// 保存首选清晰度
				PlayerSettings.setPreferDefinition(mCurrentDefinition);

				// Expired info is fetched again with refresh false and playback resumes from
				// onPlayInfo; otherwise a resumable stop saves the position in seconds and keeps
				// needContinue true, so startPlay restarts at the same point with the new
				// definition.
				if (isExpired()) {
					Log.d("PlayerManager", "handleMessage PE_MSG_CHANGE_DEFINITION isExpired");
					Bundle bundle = new Bundle();
					bundle.putBoolean("refresh", false);
					request(0, PlayerManager.this, bundle);
				} else {
					Log.d("PlayerManager", "handleMessage PE_MSG_CHANGE_DEFINITION _stop");
					_stop(true, true, CauseStop.CHANGE_DEFINITION);

					Log.d("PlayerManager", "handleMessage PE_MSG_CHANGE_DEFINITION play");
					startPlay();
				}
				break;
			}
			case 8388625:// 回放速率
			{
				if (needIgnore()) {
					break;
				}

				mCurrentPlayRate = msg.arg1;

				// 将对外的速率值换算为播放器使用的速率档位
				int rate = 0;
				// Example: an external value of 4 sets level 2, while 3 or 1 falls to level 0.
				switch (mCurrentPlayRate) {
				case 2:
					rate = 1;
					break;
				case 4:
					rate = 2;
					break;
				case 8:
					rate = 3;
					break;
				case 16:
					rate = 4;
					break;
				default:
					break;
				}

				// startPlay posts this message again, so a rate stored while no player exists is
				// applied after the next player is built, provided the one-second guard accepts
				// that message.
				if (mPlayer != null) {
					mPlayer.setPlayRate(rate);
				}
				break;
			}
			case 8388627:
			case 8388630:
			{
				// The AD_COMPLETE cause keeps mPlayInfo and mPlayItem and logs no stop, so the
				// content can start right after; the refresh-false extra is sent only when the
				// previous playback was resumable.
				_stop(false, false, CauseStop.AD_COMPLETE);
				if (isExpired()) {// 如果过期了就请求视频
					LogManager.d(TAG, "isExpired? true");
					Bundle bundle = null;
					if (needContinue) {
						bundle = new Bundle();
						bundle.putBoolean("refresh", false);
					}
					request(0, PlayerManager.this, bundle);
				} else {// 如果没有过期直接播放
					LogManager.d(TAG, "isExpired? false");
					startPlay();
				}
				break;
			}
			case 8454148: {
				// Mode goes back to NORMAL before the restart, so startPlay picks a local result
				// instead of a DLNA one, resuming from the position that the resumable _stop
				// saves.
				mStartPosition = mPlayer.getCurrentPosition();
				setPlayerMode(PlayerControl.PlayerMode.NORMAL);
				sendNotifyEvent(8454148, 0);
				_stop(true, false, CauseStop.ERROR_NETWORK);

				Toast.makeText(AppContext.getContext(), "DLNA\u8bbe\u5907\u5df2\u65ad\u5f00 ", Toast.LENGTH_SHORT).show();
				startPlay();
				break;
			}
			default:
				break;
			}
		}

		/**
		 * Accepts a switch and stamps the time, or rejects it when the last accepted one is no
		 * older than CHANGE_MEDIA_TIME_SPAN. Example: accepted at 10000 ms, a request at 10800 is
		 * ignored (800 <= 1000) and does not move the stamp, while one at 11001 is accepted.
		 */
		private boolean needIgnore() {
			if (mLastChangedMediaTime >= 0
					&& (TimerUtil.getCurrentTime() - mLastChangedMediaTime) <= CHANGE_MEDIA_TIME_SPAN) {
				return true;
			} else {
				mLastChangedMediaTime = TimerUtil.getCurrentTime();
				return false;
			}
		}

	}

	/**
	 * PlayerManager播放进度类
	 */
	private class UpdateProgressHandler extends Handler {
		private static final int MSG_UPDATE_PROGRESS_LOOP = 0;
		/**
		 * Keeps start() from queueing a second loop while one is already running.
		 */
		private boolean isRunning = false;

		public UpdateProgressHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// Returning without rescheduling ends the loop; a message left behind after stop() is
			// dropped here.
			if (!isRunning) {
				return;
			} else if (mPlayer == null || mPlayer.isStopped()) {
				return;
			} else {

				handleRegularProgress();
			}
		}

		private synchronized void start() {
			if (isRunning) {
				return;
			}
			isRunning = true;
			sendEmptyMessage(MSG_UPDATE_PROGRESS_LOOP);
		}

		private void stop() {
			isRunning = false;
			removeCallbacksAndMessages(null);
		}

		/**
		 * 每秒通知一次播放进度，远程模式下同时通知音量
		 */
		private void handleRegularProgress() {
			// Position is sent in milliseconds; volume is added only for a remote device.
			sendNotifyEvent(8388869, mPlayer.getCurrentPosition());
			if (isRemoteMode()) {
				sendNotifyEvent(8388880, mPlayer.getVolume());
			}
			// The next tick is queued first; if the tail check below stops or switches playback,
			// that tick finds no player or a stopped one and the loop ends.
			sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS_LOOP, 1 * 1000);

			// Once the position passes the skip-tail point, autoNextIfNeed either posts a switch
			// to the next item or stops and reports completion.
			if (skipTailIfNeed()) {
				autoNextIfNeed(AutoNextWhen.SKIP_TAIL);
			}
		}
	}

	/** handler对象 */
	private EventHandler mEventHandler = null;
	private UpdateProgressHandler mUpdateProgressHandler = null;

	/**
	 * Constructor of PlayerManager
	 */
	private PlayerManager() {
		// The no-argument Handler constructors bind to the Looper of the calling thread, so the
		// first getInstance call must come from a thread that has one.
		mUpdateProgressHandler = new UpdateProgressHandler();
		mEventHandler = new EventHandler();

		// The message center is the default receiver of both event kinds; each register method
		// replaces the single listener it holds.
		registerPlayEventListener(PlayerMessageCenter.getInstance());
		registerDisplayEventListener(PlayerMessageCenter.getInstance());
	}

	/**
	 * PlayerManager管理类的实例化
	 */
	public static PlayerManager getInstance() {
		// Double-checked locking: the lock is taken only while no instance exists yet.
		if (mInstance == null) {
			synchronized (PlayerManager.class) {
				if (mInstance == null) {
					LogManager.d(TAG, "PlayerManager: new instance");
					mInstance = new PlayerManager();
				}
			}
		}
		return mInstance;
	}

	@Override
	public PlayInfo getCurrentPlayInfo() {
		return mPlayInfo;
	}

	@Override
	public void playOrPause() {
		// Branches: no player or a stopped one starts playback, paused resumes, playing pauses,
		// preparing does nothing; ready2Play may instead start a data request and return false, in
		// which case onPlayInfo starts playback later.
		LogManager.d(TAG, "func: playOrPause()");

		if (needIgnoreWhileAdPlaying()) {
			return;
		}

		if (!ready2Play()) {
			return;
		}

		if (mPlayer == null) {
			startPlay();
		} else if (mPlayer.isPreparing()) {
		} else if (mPlayer.isPaused()) {
			mPlayer.start();
		} else if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			startPlay();
		}
	}

	@Override
	public void play() {
		// Unlike playOrPause this never pauses; for a player still preparing it sets auto-play so
		// the buffer listener starts it once buffering reaches 100.
		LogManager.d(TAG, "func: play()");

		if (!ready2Play()) {
			return;
		}

		if (mPlayer == null) {
			startPlay();
			VideoPlayFlow.getInstance().onLogAction("sdk_play", "sdk_play_play");
		} else {
			if (mPlayer.isPaused()) {
				mPlayer.start();
				VideoPlayFlow.getInstance().onLogAction("sdk_play", "sdk_play_play");
			} else if (mPlayer.isPreparing()) {
				mPlayer.setAutoPlay(true);
			} else if (mPlayer.isStopped()) {
				startPlay();
			}
		}
	}

	@Override
	public void pause() {
		// A preparing player gets auto-play off, so the buffer listener pauses it at 100 percent
		// instead of starting it.
		LogManager.d(TAG, "pause");

		if (needIgnoreWhileAdPlaying()) {
			return;
		}

		if (mPlayer == null) {
			LogManager.d(TAG, "player is null");
		} else if (mPlayer.isPlaying()) {
			LogManager.d(TAG, "player isPlaying");

			mPlayer.pause();

			VideoPlayFlow.getInstance().onLogAction("sdk_play", "sdk_play_pause");
		} else if (mPlayer.isPreparing()) {
			LogManager.d(TAG, "player isPreparing");

			mPlayer.setAutoPlay(false);
		} else {
			LogManager.w(TAG, "player do nothing with pause");
		}
	}

	@Override
	public void next(boolean isAuto) {
		if (needIgnoreWhileAdPlaying()) {
			return;
		}

		// Posting routes the switch through the handler thread and its one-second guard; arg1 0
		// marks an automatic switch.
		Message msg = mEventHandler.obtainMessage();
		msg.what = 8388615;
		msg.arg1 = isAuto ? 0 : 1;
		msg.sendToTarget();
	}

	@Override
	public void prev() {
		// Not guarded by needIgnoreWhileAdPlaying, unlike next.
		Message msg = mEventHandler.obtainMessage();
		msg.what = 8388616;
		msg.sendToTarget();
	}

	@Override
	public void stop(boolean keepPlaying, boolean disconnect) {
		LogManager.d(TAG, "stop, resumable:" + keepPlaying);

		// disconnect false selects UNDISCONNECT, which in remote mode leaves the device playing
		// but still releases the player; the stop is always logged as user-initiated.
		_stop(keepPlaying, true, disconnect ? CauseStop.DUMP : CauseStop.UNDISCONNECT);
	}

	/**
	 * The order matters: pending switches are dropped, the state is saved while mPlayer can still
	 * report its position, the stop is logged while mPlayInfo and mPlayItem still exist, and only
	 * then is the player released and the info cleared.
	 */
	private void _stop(boolean resumable, boolean clearPlayInfo, int extra) {
		LogManager.d(TAG, "_stop, resumable:" + resumable + ", fromUser:" + clearPlayInfo
				+ ", extra:" + extra);

		// This also drops any rate message posted by an earlier startPlay.
		mEventHandler.removeCallbacksAndMessages(null);

		needContinue = resumable;
		onSaveState(extra);
		handleVideoPlayStatOfStop(resumable, clearPlayInfo, extra);

		if (mPlayer != null) {
			if (!mPlayer.isStopped()) {
				if (isRemoteMode() && extra == CauseStop.UNDISCONNECT) {
					LogManager.d(TAG, "It's remote mode and don't need disconnect remote device");
				} else {
					mPlayer.stop();
				}
			}
			mPlayer.release();
			mPlayer = null;
		}

		// Example: a non-resumable SWITCH clears the info so the next ready2Play requests new
		// data, while AD_COMPLETE keeps it for the content that follows the advert.
		if (!resumable) {
			// 如果不能继续之前的播放又不是广告播放完成停的，那么就把之前保留的playInfo置空
			if (extra != CauseStop.AD_COMPLETE) {
				mPlayInfo = null;
				mPlayItem = null;
			}
		}
	}

	/**
	 * Resumable stops save the position in seconds (125400 ms becomes 125); if no player exists
	 * the previous value stays. Non-resumable stops reset start, URI, mode and definition to their
	 * defaults.
	 */
	private void onSaveState(int extra) {
		if (needContinue) {
			if (mPlayer != null) {
				mStartPosition = mPlayer.getCurrentPosition() / 1000;
			}
		} else {
			mStartPosition = 0;
			mUri = null;
			mMode = 0;
			mCurrentDefinition = PlayerSettings.getPreferDefinition();
		}
	}

	@Override
	public void changeDefinition(int definition) {
		// Posted rather than applied directly so the stop and restart run on the handler thread
		// under the one-second guard.
		Log.d(TAG, "changeDefinition definition is " + definition);
		if (needIgnoreWhileAdPlaying()) {
			Log.d(TAG, "changeDefinition return for ad playing");
			return;
		}

		Message msg = mEventHandler.obtainMessage();
		msg.what = 8388624;
		msg.arg1 = definition;
		msg.sendToTarget();
	}

	@Override
	public void changePlayRate(int playRate) {
		if (needIgnoreWhileAdPlaying()) {
			return;
		}

		Message msg = mEventHandler.obtainMessage();
		msg.what = 8388625;
		msg.arg1 = playRate;
		msg.sendToTarget();
	}

	@Override
	public void playIndex(int listType, int index) {
		if (needIgnoreWhileAdPlaying()) {
			return;
		}

		Message msg = mEventHandler.obtainMessage();
		msg.what = 8388617;
		msg.arg1 = index;
		msg.arg2 = listType;
		msg.sendToTarget();
	}

	@Override
	public boolean seekTo(final int msec) {
		if (needIgnoreWhileAdPlaying()) {
			return false;
		}

		LogManager.d(TAG, "seekTo:" + msec);
		if (mPlayer != null) {
			// The target is compared with the position, both in milliseconds, only to choose
			// between the fast-forward and rewind log.
			if (msec > getCurrentPosition()) {
				VideoPlayFlow.getInstance().onLogAction("sdk_play", "sdk_play_fast");
			} else {
				VideoPlayFlow.getInstance().onLogAction("sdk_play", "sdk_play_rewind");
			}
			// onSeekComplete starts the player afterwards, so a seek from the paused state resumes
			// playback; true only means the seek was issued.
			mPlayer.seekTo(msec);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean fastForward(int seconds) {
		if (needIgnoreWhileAdPlaying()) {
			return false;
		}

		if (mPlayer == null) {
			return false;
		}

		// 换算成毫秒
		int current = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		int jumpTarget = current + seconds * 1000;
		if (jumpTarget > 0 && jumpTarget < duration) {
			return seekTo(jumpTarget);
		} else {
			return false;
		}
	}

	@Override
	public boolean fastBackward(int seconds) {
		if (needIgnoreWhileAdPlaying()) {
			return false;
		}

		if (mPlayer == null) {
			return false;
		}

		int current = mPlayer.getCurrentPosition();
		// Example: at 5000 ms with seconds 10 the target is -5000 and false is returned; a target
		// of exactly 0 is also refused.
		int jumpTarget = current - seconds * 1000;
		if (jumpTarget > 0) {
			return seekTo(jumpTarget);
		} else {
			return false;
		}
	}

	@Override
	public int getCurrentPosition() {
		return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return mPlayer == null ? 0 : mPlayer.getDuration();
	}

	@Override
	public int getBufferPercentage() {
		return mBufferingProgress;
	}

	@Override
	public void setMode(int mode) {
		// Takes effect on the next onRegularStart; a non-resumable stop resets it to 0.
		mMode = mode;
	}

	@Override
	public void setDataSource(DataSource dataSource) {
		// Registers this manager as the source's callback so its replies arrive in onStart and
		// onPlayInfo; passing null leaves the previous source's callback as it was.
		mDataSource = dataSource;

		if (mDataSource != null) {
			LogManager.d(TAG, "setDataSource:" + dataSource);
			mDataSource.setPlayerCallback(this);
		}
	}

	/**
	 * True only when play info with a result list exists and has not expired; otherwise it asks
	 * the data source for info, adding refresh false when the playback is resumable, and returns
	 * false so the caller waits for onPlayInfo.
	 */
	private boolean ready2Play() {
		LogManager.d(TAG, "mPlayer:" + mPlayer + ", needContinue:" + needContinue);

		if (mPlayInfo == null || mPlayInfo.mResultList == null) {
			request(0, this, null);
			return false;
		} else if (isExpired()) {
			Bundle bundle = null;
			if (needContinue) {
				bundle = new Bundle();
				bundle.putBoolean("refresh", false);
			}
			request(0, this, bundle);
			return false;
		}

		return true;
	}

	/**
	 * Only the type and extras reach the data source; without a data source the request is
	 * silently lost.
	 */
	private void request(int type, DataSource.CallBack callback, Bundle extras) {
		LogManager.d(TAG, "request, type:" + type);

		if (mDataSource != null) {
			LogManager.d(TAG, "mDataSource:" + mDataSource + ",playmanager:" + this);
			mDataSource.request(type, extras);
		}
	}

	/**
	 * The data source decides expiry from the position in seconds, or 0 when no player exists.
	 */
	private boolean isExpired() {
		if (mDataSource != null) {
			return mDataSource
					.isExpired(mPlayer != null ? mPlayer.getCurrentPosition() / 1000 : 0);
		}

		return false;
	}

	/**
	 * Resets the completion flag, reports the decode type, posts the current rate, releases any
	 * previous player and then builds and starts a new one; if onRegularInited fails, playback
	 * quietly does not start.
	 */
	private void startPlay() {
		mIgnoreComplete = false;
		LogManager.d(TAG, "func: startPlay");

		ensureDecodeType();
		changePlayRate(mCurrentPlayRate);

		if (mPlayer != null) {
			if (!mPlayer.isStopped()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}

		if (needContinue) {
			if (!onRegularInited()) {
				return;
			}
			onRegularStart();
		} else {
			if (!onRegularInited()) {
				return;
			}
			onRegularStart();
		}
	}

	/**
	 * A resumable restart keeps the saved position and definition; a fresh start takes the
	 * PlayInfo start time and the preferred definition. Returns whether a Result and player were
	 * obtained.
	 */
	private boolean onRegularInited() {
		if (mPlayInfo == null || mPlayInfo.mResultList == null) {
			LogManager.d(TAG, "onRegularInited, PlayInfo or ResultList is null");
			return false;
		}

		if (!needContinue) {
			mStartPosition = mPlayInfo.mStartPlayTime;
			mCurrentDefinition = PlayerSettings.getPreferDefinition();
		}

		LogManager.d(TAG, "onRegularInited, before curDefinition:" + mCurrentDefinition);

		Result result = null;
		// In remote mode a DLNA result is looked up or built; if none exists, ready2Play may start
		// a data request, and the null result makes this method return false.
		if (isRemoteMode()) {
			result = createDlnaResult(convertFromPEDefinition(mCurrentDefinition));
			if (result == null) {
				if (!ready2Play()) {
					return false;
				}
			}

			mSupportDefinitions = getSupportDefinitions(mPlayInfo.mResultList
					.getDlnaSupportDefinitions());
		} else {
			result = mPlayInfo.mResultList
					.getResultByDefinition(convertFromPEDefinition(mCurrentDefinition));

			mSupportDefinitions = getSupportDefinitions(mPlayInfo.mResultList
					.getSupportDefinitions());

			mSupportPlayRates = getSupportPlayRates(mPlayInfo.mResultList.getSupportPlayRates());
		}

		// 首次播放，默认设置当前清晰度
		if (result != null) {
			// The stored definition follows the Result actually returned; if a lookup for 16
			// returns an ORIGINAL resource, the value becomes 8.
			mCurrentDefinition = convertFromMediaResourceDefinition(result.mMediaResource.mDefinition);
			VideoPlayFlow.getInstance()
					.setCurrentDefinitionTypeToLogItem(result.mMediaResource.mDefinition);
			mUri = result.mMediaResource.mUri;

			// 获取player实例

			if (selectLocalPlayer) {
				mPlayer = result.getPlayer(true);
			} else {
				mPlayer = result.getPlayer();
			}

			mVideoType = parseVideoType();
		}

		// Notifies 1 when no result was found and 0 on success, before returning the same outcome.
		sendNotifyEvent(8388871, (result == null) ? 1 : 0);

		LogManager.d(TAG, "onRegularInited, after curDefinition:" + mCurrentDefinition);
		return (result != null);
	}

	/**
	 * Forces definition 8 when the native player is not supported.
	 */
	private void defineCurrentDefinitionByPlayer() {
		SohuMediaPlayer.getInstance();
		if (!SohuMediaPlayer.isSupportSohuPlayer()) {
			LogManager
					.d(TAG,
							"Can not support sohuplayer, use system player , default PE_DEFINITION_ORIGINAL");
			mCurrentDefinition = 8;
		}
	}

	/**
	 * Adds the key and plat=6 as query parameters, choosing the separator by whether a query
	 * exists: "/v.mp4" becomes "/v.mp4?fkey=K&plat=6" and "/v.mp4?a=1" becomes
	 * "/v.mp4?a=1&fkey=K&plat=6"; a null or empty URL is returned unchanged.
	 */
	private String appendFkeyForUrl(String fkey, String url) {

		LogManager.d(TAG, "appendFkeyForUrl before url : " + url);

		if (TextUtils.isEmpty(url))
			return url;
		StringBuffer newUrl = new StringBuffer();
		newUrl.append(url);
		if (url.contains("?")) {
			newUrl.append("&");
		} else {
			newUrl.append("?");
		}
		newUrl.append("fkey=");
		newUrl.append(fkey);
		newUrl.append("&plat=");
		newUrl.append("6");
		LogManager.d(TAG, "appendFkeyForUrl after url : " + newUrl.toString());
		return newUrl.toString();
	}

	/**
	 * Plays mUri from the saved start; mUri is rebuilt from the Result on each onRegularInited, so
	 * the key is appended once per start. Any exception ends in an error event while mPlayer stays
	 * assigned.
	 */
	private void onRegularStart() {
		boolean success = false;
		try {
			int start = mStartPosition;
			int videoType = mVideoType;

			String permission_key = mPlayInfo.getStringFromKey("permission_key");
			if (!TextUtils.isEmpty(permission_key)) {
				mUri = appendFkeyForUrl(permission_key, mUri);
			}

			final String path = mUri;
			int mode = mMode;

			// Example: with header skipping on, a start of 0 and a skip time of 90 start at 90 and
			// send a notification, while a resume at 300 stays at 300.
			if (PlayerSettings.getNeedSkipHeader()) {
				if (mPlayInfo.mSkipHeaderTime > start) {
					start = mPlayInfo.mSkipHeaderTime;
					sendNotifyEvent(8388867, 0);
				}
			}

			setListeners();

			mPlayer.setMode(mode);

			LogManager.d(TAG, "path:" + path + ", start:" + start + ", videoType:" + videoType
					+ " , mDecodeType : " + mDecodeType);
			int isDRM = 0;
			if (mPlayInfo != null) {
				isDRM = mPlayInfo.getIsDRM();
			}

			// 直播从头开始播放
			if (mPlayInfo != null && mPlayInfo.mResultList != null
					&& mPlayInfo.mResultList.getCurResult() != null
					&& mPlayInfo.mResultList.getCurResult().mMediaResource != null
					&& mPlayInfo.mResultList.getCurResult().mMediaResource.mFileType == MediaResource.FileType.LIVE) {
				start = 0;
			}
			// Positions are kept in seconds and converted here, so 90 becomes 90000 ms.
			mPlayer.play(path, start * 1000, videoType, true, mDecodeType, isDRM);
			success = true;

			VideoPlayFlow.getInstance().onLogAction("sdk_playt_status", "sdk_playt_status_succes");
		} catch (IllegalArgumentException e) {
			LogManager.e(TAG, e.toString());
		} catch (IllegalStateException e) {
			LogManager.e(TAG, e.toString());
		} catch (IOException e) {
			LogManager.e(TAG, e.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!success) {
			sendErrorEvent(8454145, 8454400);
		}
	}

	/**
	 * The same listener objects are attached to every new player, so their callbacks always act on
	 * the manager's current state.
	 */
	private void setListeners() {
		mPlayer.setOnBufferedListener(mOnBufferingUpdateListener);
		mPlayer.setOnCatonAnalysisListener(mOnCatonAnalysisListener);
		mPlayer.setOnCompletionListener(mOnCompletionListener);
		mPlayer.setOnErrorListener(mOnErrorListener);
		mPlayer.setOnPreparedListener(mOnPreparedListener);
		mPlayer.setOnRenderVideoFrameLisener(mOnRenderVideoFrameLisener);
		mPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
		mPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
		mPlayer.setOnStateChangedListener(mOnStateChangedListener);
		mPlayer.setOnVideoViewBuildListener(mOnVideoViewBuildListener);
		mPlayer.setOnDecodeTypeChangeListener(mOnDecodeTypeChangeListener);
	}

	/**
	 * Events are dropped when no play event listener is registered.
	 */
	private void sendNotifyEvent(int what, int extra) {
		if (mPEListener != null) {
			mPEListener.onNotify(what, extra);
		}
	}

	private void sendErrorEvent(int what, int extra) {
		if (mPEListener != null) {
			mPEListener.onError(what, extra);
		}
	}

	private boolean needRetry(BasePlayer mp, int what, int extra) {
		return false;
	}

	private int parseVideoType() {
		return 0;
	}

	/**
	 * With auto-next enabled and a next item available, it notifies and posts next(true), which
	 * the one-second guard can still drop; otherwise it stops non-resumably with SWITCH, keeping
	 * the stop non-user in the log, and sends the complete notification.
	 */
	private void autoNextIfNeed(final int when) {
		boolean canAutoNext = PlayerSettings.getNeedAutoNext();

		LogManager.d(TAG, "autoNextIfNeed :: canAutoNext : " + canAutoNext);

		if (canAutoNext && hasNext()) {
			LogManager.d(TAG, "autoNextIfNeed next");
			sendNotifyEvent(8388629, when);
			next(true);
		} else {
			_stop(false, false, CauseStop.SWITCH);
			LogManager.d(TAG, "autoNextIfNeed PE_MSG_COMPLETE");
			sendNotifyEvent(8388628, when);
		}
	}

	private boolean hasNext() {
		return (mDataSource != null && mDataSource.isNextExist());
	}

	/**
	 * Reset to false by startPlay; while true, completion does not trigger auto-next.
	 */
	private boolean mIgnoreComplete = false;

	/**
	 * Empty reports are ignored; others are forwarded with the position in seconds.
	 */
	BasePlayer.OnCatonAnalysisListener mOnCatonAnalysisListener = new BasePlayer.OnCatonAnalysisListener() {
		@Override
		public void onReportCatonInfo(String catonInfo) {
			LogManager.d(TAG, "onReportCantonInfo" + ", info:" + catonInfo);
			if (TextUtils.isEmpty(catonInfo)) {
				return;
			}
			onCatonInfoReported(catonInfo);
		}
	};

	BasePlayer.OnRenderVideoFrameLisener mOnRenderVideoFrameLisener = new BasePlayer.OnRenderVideoFrameLisener() {

		@Override
		public void onRenderVideoFrame(Bitmap bitmap, Rect rect) {

			if (mDEListener != null) {
				mDEListener.onRenderVideoFrame(bitmap, rect);
			}
		}

	};

	BasePlayer.OnBufferedListener mOnBufferingUpdateListener = new BasePlayer.OnBufferedListener() {
		@Override
		public void onBuffered(BasePlayer player, int percent) {
			LogManager.d(TAG, "OnBufferingUpdate, percent:" + percent + ", auto play?"
					+ player.isAutoPlay());
			if (percent == 100) {
				if (player.isAutoPlay()) {
					player.start();
					logStart();
				} else {
					player.pause();
				}
			} else {
				logPause();
			}

			boolean isFinished = percent == 100;
			setBufferingState(!isFinished);

			// Repeated non-zero percents are not forwarded: 40 then 40 gives one callback, while 0
			// then 0 gives two.
			if (mBufferingProgress == percent && percent != 0) {
				return;
			}

			mBufferingProgress = percent;
			if (mPEListener != null) {
				mPEListener.onBuffering(mBufferingProgress);
			}
		}
	};

	BasePlayer.OnCompletionListener mOnCompletionListener = new BasePlayer.OnCompletionListener() {
		@Override
		public void onCompletion(BasePlayer mp) {
			LogManager.d(TAG, "onCompletion");
			VideoPlayFlow.getInstance().onLogAction("sdk_play", "sdk_play_playfinish");
			if ((mPlayInfo != null && mPlayInfo.type == SohuPlayitemBuilder.TYPE_URI)) {
				AdPlayerManager.getInstance().getAdPlayerProxy().onCompletion();
				return;
			}
			if (mIgnoreComplete) {
				return;
			}

			autoNextIfNeed(AutoNextWhen.COMPLETE);
		}

	};

	BasePlayer.OnErrorListener mOnErrorListener = new BasePlayer.OnErrorListener() {
		@Override
		public boolean onError(BasePlayer mp, int what, int extra) {
			LogManager.d(TAG, "onError, what:" + what + ", extra:" + extra);

			mLastState = 8912900;

			if (needRetry(mp, what, extra)) {
				return false;
			}

			// Player type 0 reports 8454149 with the player's own extra; any other type reports
			// 8454144 with the extra replaced by 8454400; remote mode overrides the code with
			// 8454148.
			int exception = 8454144;
			if (mp.getType() == 0) {
				exception = 8454149;
			} else {
				extra = 8454400;
			}

			if (isRemoteMode()) {
				exception = 8454148;
			}

			_stop(false, true, exception == 8454146 ? CauseStop.ERROR_NETWORK : CauseStop.ERROR_PLAYER);

			sendErrorEvent(exception, extra);

			return true;
		}

		// Returns the URI of the result for the current definition, or null when the info, result,
		// resource or URI is missing or empty.
		private String getNormalUrl() {
			if (mPlayInfo != null && mPlayInfo.mResultList != null
					&& mPlayInfo.mResultList.getResultByDefinition(convertFromPEDefinition(mCurrentDefinition)) != null
					&& mPlayInfo.mResultList.getResultByDefinition(convertFromPEDefinition(mCurrentDefinition)).mMediaResource != null) {
				String uri = mPlayInfo.mResultList.getResultByDefinition(convertFromPEDefinition(mCurrentDefinition)).mMediaResource.mUri;
				if (TextUtils.isEmpty(uri)) {
					return null;
				}
				return uri;
			}
			return null;
		}
	};

	BasePlayer.OnPreparedListener mOnPreparedListener = new BasePlayer.OnPreparedListener() {
		@Override
		public void onPrepared(BasePlayer mp) {
			LogManager.d(TAG, "onPrepared");
			// Only notifies; starting after preparation is left to the buffer listener and
			// auto-play.
			sendNotifyEvent(8388866, 0);
		}
	};

	BasePlayer.OnSeekCompleteListener mOnSeekCompleteListener = new BasePlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(BasePlayer mp) {
			LogManager.d(TAG, "onSeekComplete");

			// Starts playback after every seek, paused or not.
			mp.start();
		}
	};

	BasePlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new BasePlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(BasePlayer mp, int width, int height) {
			LogManager.d(TAG, "onVideoSizeChangedListener, width:" + width + ", height:" + height);
			if (mDEListener != null) {
				mDEListener.onVideoSizeChanged(mp, width, height);
			}
		}
	};

	BasePlayer.OnStateChangedListener mOnStateChangedListener = new BasePlayer.OnStateChangedListener() {
		@Override
		public void onStateChanged(BasePlayer mp, int state) {
			LogManager.d(TAG, "onStateChanged, state:" + state);

			// Ignores a repeated state, a stop that follows completion and a stop before any state
			// was seen.
			if (mLastState == state) {
				return;
			}

			if (mp.isStopped() && mLastState == BasePlayer.STATE_COMPLETED) {
				return;
			}

			if (mp.isStopped() && mLastState == 0) {
				return;
			}

			mLastState = state;

			handleVideoPlayStatExceptStop(mp);

			if (!mp.isStopped()) {
				// Any live state makes the next startPlay resume at the saved position and
				// definition, until a non-resumable _stop clears the flag.
				needContinue = true;
			}

			// The progress loop runs only while playing; paused, preparing or stopped states
			// cancel it.
			if (mp.isPlaying()) {
				mUpdateProgressHandler.start();
			} else {
				mUpdateProgressHandler.stop();
			}

			sendNotifyEvent(8388865, getAdaptedState(mp));
		}
	};

	BasePlayer.OnDecodeTypeChangeListener mOnDecodeTypeChangeListener = new BasePlayer.OnDecodeTypeChangeListener() {
		@Override
		public void onDecodeTypeChange(int decodeType) {
			// The player reports its own decode type; a different type goes through setHardware
			// with notify 1, and a restart follows only if the player was playing back.
			if (mDecodeType == decodeType) {
				return;
			}

			boolean needSwitch = setHardware((decodeType == 1), 1);
			if (needSwitch) {
				switchDecoder();
			}
		}
	};

	BasePlayer.OnVideoViewBuildListener mOnVideoViewBuildListener = new BasePlayer.OnVideoViewBuildListener() {
		@Override
		public void onBuild(VideoView view) {
			LogManager.d(TAG, "onBuild");
			if (mOVVBListener != null) {
				mOVVBListener.onBuild(view);
			}
		}
	};

	/**
	 * The stopped check comes first, and a null player counts as stopped; a state matching none of
	 * the checks is reported the same way.
	 */
	private int getAdaptedState(BasePlayer player) {
		if (player == null || player.isStopped()) {
			return 8912900;
		} else if (player.isPreparing()) {
			return 8912896;
		} else if (player.isPrepared()) {
			return 8912897;
		} else if (player.isPlaying()) {
			return 8912898;
		} else if (player.isPaused()) {
			return 8912899;
		} else {
			return 8912900;
		}
	}

	/**
	 * Preparing logs a load, paused a pause, and playing or prepared a start; other states log
	 * nothing.
	 */
	private void handleVideoPlayStatExceptStop(BasePlayer mp) {
		if (mp.isPreparing()) {

			logLoad();
		} else if (mp.isPaused()) {
			logPause();
		} else if (mp.isPlaying() || mp.isPrepared()) {
			logStart();
		}
	}

	/**
	 * Resumable stops are logged as a pause when the definition changes and as background
	 * otherwise; an ended advert logs nothing; every other stop goes to logStop.
	 */
	private void handleVideoPlayStatOfStop(boolean resumable, boolean fromUser, int causeOfStop) {
		if (resumable) {
			if (causeOfStop == CauseStop.CHANGE_DEFINITION) {
				logPause();
			} else {
				logBackground();
			}
			return;
		}
		if (causeOfStop == CauseStop.AD_COMPLETE) {
			return;
		}
		logStop(fromUser, causeOfStop);
	}

	private void handlePauseEvent(BasePlayer mp) {
		LogManager.d(TAG, "handlePauseEvent, bPaused:" + mp.isPaused());
		if (!mp.isPaused()) {
			return;
		}
	}

	@Override
	public synchronized int getState() {
		return getAdaptedState(mPlayer);
	}

	@Override
	public int getCurrentDefinition() {
		return mCurrentDefinition;
	}

	@Override
	public int getCurrentPlayRate() {
		return mCurrentPlayRate;
	}

	@Override
	public List<Integer> getSupportDefinitions() {
		return mSupportDefinitions;
	}

	@Override
	public List<Integer> getSupportPlayRates() {
		return mSupportPlayRates;
	}

	@Override
	public void onStart(PlayItem item, int flowType) {
		if (!(item instanceof PartnerItem)) {
			if (mPlayItem != null) {
				mReservePlayItem = mPlayItem;
				mPlayItem = null;
			}

			return;
		}

		mPlayItem = item;
		mReservePlayItem = mPlayItem;

		mEventHandler.post(new Runnable() {
			@Override
			public void run() {
				logVV(flowType);
			}
		});
	}

	@Override
	public void onPlayInfo(PlayInfo playInfo) {
		LogManager.d(TAG, "onPlayInfo");
		if (playInfo == null) {
			throw new NullPointerException("Invalid PlayInfo, null");
		}
		mPlayInfo = playInfo;
		if(mPlayInfo.type != SohuPlayitemBuilder.TYPE_URI){
			mReservePlayInfo = mPlayInfo;
		}
		if(mPlayInfo.mOadAdvertUrl != null){
			LogManager.d(TAG, "onPlayInfo mOadAdvertUrl " + mPlayInfo.mOadAdvertUrl);
		}
		if (playInfo.type == 2 || "1".equals(SettingConstants.getInstance().getFeeType())) {
			startPlay();
		} else {
			advertCompeleted = false;
			AdParams adParams=new AdParams();
			adParams.site="1";
			adParams.du=SettingConstants.getInstance().getAddu();
			adParams.ar=SettingConstants.getInstance().getAdar();
			adParams.qt=SettingConstants.getInstance().getAdqt();
			adParams.al=SettingConstants.getInstance().getAdal();
			adParams.vc=SettingConstants.getInstance().getAdvc();
			adParams.vid=(int)SettingConstants.getInstance().getVid();
			adParams.gid=DeviceConstant.getInstance().getGID();
			playOadAll(adParams);
		}
	}

	/**
	 * Converts each definition and drops duplicates while keeping first-seen order: conversions
	 * giving 2, 2, 4 yield [2, 4].
	 */
	private List<Integer> getSupportDefinitions(List<MediaResource.Definition> defList) {
		List<Integer> supportDefs = new ArrayList<Integer>();

		for (MediaResource.Definition def : defList) {
			int temp = ConvertUtil.getDefinition(def);
			if (!supportDefs.contains(temp)) {
				supportDefs.add(temp);
			}
		}

		return supportDefs;
	}

	/**
	 * Same dedupe as for definitions, applied to play rates.
	 */
	private List<Integer> getSupportPlayRates(List<MediaResource.PlayRate> playRates) {
		List<Integer> supportRates = new ArrayList<Integer>();

		for (MediaResource.PlayRate rate : playRates) {
			int temp = ConvertUtil.getPlayRate(rate);
			if (!supportRates.contains(temp)) {
				supportRates.add(temp);
			}
		}

		return supportRates;
	}

	/**
	 * Unknown codes give UNCERTAINTY; for example 33 gives FLUENCY265.
	 */
	private MediaResource.Definition convertFromPEDefinition(int definition) {
		MediaResource.Definition targetDef = MediaResource.Definition.UNCERTAINTY;

		switch (definition) {
		case 1:
			targetDef = MediaResource.Definition.FLUENCY;
			break;
		case 2:
			targetDef = MediaResource.Definition.HIGH;
			break;
		case 4:
			targetDef = MediaResource.Definition.SUPER;
			break;
		case 8:
			targetDef = MediaResource.Definition.ORIGINAL;
			break;
		case 16:
			targetDef = MediaResource.Definition.BLUERAY;
			break;
		case 32:
			targetDef = MediaResource.Definition.FOURK;
			break;
		case 33:
			targetDef = MediaResource.Definition.FLUENCY265;
			break;
		case 34:
			targetDef = MediaResource.Definition.HIGH265;
			break;
		case 35:
			targetDef = MediaResource.Definition.SUPER265;
			break;
		case 36:
			targetDef = MediaResource.Definition.ORIGINAL265;
			break;
		case 37:
			targetDef = MediaResource.Definition.BLUERAY265;
			break;
		case 38:
			targetDef = MediaResource.Definition.FOURK265;
			break;
		default:
			break;
		}

		return targetDef;
	}

	/**
	 * Inverse of convertFromPEDefinition for all twelve definitions; anything else, UNCERTAINTY
	 * included, gives 0.
	 */
	private int convertFromMediaResourceDefinition(MediaResource.Definition definition) {
		if (definition == MediaResource.Definition.FLUENCY) {
			return 1;
		} else if (definition == MediaResource.Definition.HIGH) {
			return 2;
		} else if (definition == MediaResource.Definition.SUPER) {
			return 4;
		} else if (definition == MediaResource.Definition.ORIGINAL) {
			return 8;
		} else if (definition == MediaResource.Definition.BLUERAY) {
			return 16;
		} else if (definition == MediaResource.Definition.FOURK) {
			return 32;
		} else if (definition == MediaResource.Definition.FLUENCY265) {
			return 33;
		} else if (definition == MediaResource.Definition.HIGH265) {
			return 34;
		} else if (definition == MediaResource.Definition.SUPER265) {
			return 35;
		} else if (definition == MediaResource.Definition.ORIGINAL265) {
			return 36;
		} else if (definition == MediaResource.Definition.BLUERAY265) {
			return 37;
		} else if (definition == MediaResource.Definition.FOURK265) {
			return 38;
		} else {
			return 0;
		}
	}

	@Override
	public void registerPlayEventListener(PlayEvent.OnEventListener listener) {
		mPEListener = listener;
	}

	@Override
	public void registerDisplayEventListener(DisplayEvent.OnEventListener listener) {
		mDEListener = listener;
	}

	@Override
	public void setOnVideoViewBuildListener(PlayEvent.OnVideoViewBuildListener listener) {
		mOVVBListener = listener;
	}

	/** 是否需要跳过片尾 */
	private boolean skipTailIfNeed() {
		if (!PlayerSettings.getNeedSkipTail()) {
			return false;
		}

		if (mPlayInfo != null && mPlayInfo.mSkipTailTime > 0) {
			if (mPlayer.getCurrentPosition() >= mPlayInfo.mSkipTailTime * 1000) {
				sendNotifyEvent(8388868, 0);
				return true;
			}
		}
		return false;
	}

	/**
	 * Player工厂类 根据当前配置初始化播放器
	 */
	private void initAdPlayer() {
		if (mPlayer != null) {
			releaseAdPlayer();
		}

		LogManager.d("AdPlayer", "initAdPlayer");
		if (!isRemoteMode()) {
			mPlayer = PlayerConfig.systemPreferred ? PlayerFactory.getPlayerForSystem()
					: PlayerFactory.getPlayerForSohu();
		}
		mPlayer.setMode(mMode);
		setListeners();
	}

	/** 释放player实例 */
	private void releaseAdPlayer() {
		LogManager.d("AdPlayer", "releaseAdPlayer");
		if (mPlayer == null) {
			return;
		}

		if (!mPlayer.isStopped()) {
			mPlayer.stop();
		}
		mPlayer.release();
		mPlayer = null;
	}

	/**
	 * An empty PlayInfo stands in when none is set, so VideoPlayParam receives a non-null info.
	 */
	private VideoPlayParam buildVPP() {
		PlayInfo playInfo = (mPlayInfo == null) ? new PlayInfo() : mPlayInfo;
		return new VideoPlayParam(mPlayItem, playInfo, mPlayerType);
	}

	/**
	 * Without a current item nothing is logged, so items that are not PartnerItem never produce a
	 * view log.
	 */
	private void logVV(int flowType) {
		if (mPlayItem == null) {
			return;
		}
		LogManager.d(TAG, "logVV, vid:" + mPlayItem.getVid() + ", sid:" + mPlayItem.getSid()
				+ ", cid:" + mPlayItem.getCid() + ", catecode:" + mPlayItem.getCatecode()
				+ ", channeled:" + mPlayItem.getChanneled() + ", duration:"
				+ mPlayItem.getDuration() + ", uri:"

				+ mPlayItem.getUri());

		VideoPlayFlow.getInstance().onLogVV(buildVPP(), flowType);
	}

	/**
	 * Each of these log methods skips without both info and item, and refreshes the player type
	 * before reporting.
	 */
	private void logLoad() {
		LogManager.d(TAG, "func: logLoad");

		if (mPlayInfo == null || mPlayItem == null) {
			return;
		}

		if (mPlayer != null) {
			mPlayerType = mPlayer.getType();
		}

		VideoPlayFlow.getInstance().onLoad(buildVPP());
	}

	private void logStart() {

		if (mPlayInfo == null || mPlayItem == null) {
			return;
		}

		if (mPlayer != null) {
			mPlayerType = mPlayer.getType();
		}

		VideoPlayFlow.getInstance().onStart(buildVPP(), false);
	}

	private void logPause() {

		if (mPlayInfo == null || mPlayItem == null) {
			return;
		}

		if (mPlayer != null) {
			mPlayerType = mPlayer.getType();
		}

		VideoPlayFlow.getInstance().onPause(buildVPP(), false, 0);
	}

	/**
	 * Skips TYPE_URI playback and any stop while a reserved item exists; network errors are
	 * reported as type 0, player errors as 1, and everything else as 2.
	 */
	private void logStop(boolean fromUser, int causeOfStop) {
		if (mPlayInfo == null || mPlayItem == null || mPlayInfo.type == SohuPlayitemBuilder.TYPE_URI ||null != mReservePlayItem) {
			return;
		}

		int type = 2;
		if (causeOfStop == CauseStop.ERROR_NETWORK) {
			// 网络问题
			type = 0;
		} else if (causeOfStop == CauseStop.ERROR_PLAYER) {
			// 播放错误
			type = 1;
		}

		VideoPlayFlow.getInstance().onStop(buildVPP(), fromUser, type);

		mPlayerType = 2;
	}

	/**
	 * Logged regardless of the current info or item.
	 */
	private void logBackground() {
		LogManager.d(TAG, "func: logBackground");
		VideoPlayFlow.getInstance().onBackGround();
	}

	/**
	 * 上报卡顿信息及当前播放位置（秒）
	 */
	private void onCatonInfoReported(String catonInfo) {
		// The position is reported in seconds, or as an empty string without a player.
		String position = mPlayer != null ? StringUtil.toString(mPlayer.getCurrentPosition() / 1000)
				: "";
		VideoPlayFlow.getInstance().onCatonReported(catonInfo, position);
	}

	/**
	 * 设置缓冲状态
	 */
	private void setBufferingState(boolean isBuffer) {
		// Called with false when buffering reaches 100%. Only a change from the flow's stored flag
		// acts: true records the buffer start, false logs the buffer info.
		boolean inProcessOfBuffering = VideoPlayFlow.getInstance().isInProcessOfBuffering();

		if (inProcessOfBuffering == isBuffer) {
			return;
		}

		VideoPlayFlow.getInstance().setInProcessOfBuffering(isBuffer);

		if (!isBuffer) {
			VideoPlayFlow.getInstance().logBufferInfo();
		} else {
			VideoPlayFlow.getInstance().recBufferBegin();
		}
	}

	@Override
	public void setDecodeType(int decodeType) {
		boolean needSwitch = setHardware((decodeType == 1), 2);
		if (needSwitch) {
			switchDecoder();
		}
	}

	/**
	 * A resumable stop keeps the position, so the restart continues where the old decoder stopped.
	 */
	private void switchDecoder() {
		_stop(true, true, CauseStop.ERROR_PLAYER);
		startPlay();
	}

	/**
	 * 根据当前解码类型通知解码方式，未知时强制软解
	 */
	private void ensureDecodeType() {
		// A type of -1 forces software decoding; otherwise the current type is reported with
		// notify 0 and reason 0.
		if (mDecodeType == -1) {
			setHardware(false, 1);
		} else {
			if (mPEListener != null) {
				mPEListener.onDecodeTypeChanged(isHardware(), 0, 0);
			}
		}
	}

	/**
	 * Called on a definition change so the new stream starts with hardware decoding.
	 */
	private void resetDecodeType() {
		mDecodeType = 1;
	}

	/**
	 * 是否为硬解码
	 */
	private boolean isHardware() {
		return mDecodeType == 1;
	}

	/**
	 * 播放器是否已准备好且未停止
	 */
	private boolean isPlayingbackState() {
		return (mPlayer != null && !mPlayer.isPreparing() && !mPlayer.isStopped());
	}

	/**
	 * 设置解码类型，返回是否需要重新开始播放以切换解码器
	 */
	private boolean setHardware(boolean hardware, int notify) {
		boolean hardwareBefore = isHardware();
		boolean switchNeeded = (hardwareBefore != hardware);
		boolean needSwitch = false;

		// Notify
		int why = 1;
		if (!switchNeeded) {
			why = 0;
		} else if (!isPlayingbackState()) {
			why = 4;
		} else {
			needSwitch = true;
		}

		// The stored type changes in every case, so a change made while not playing back applies
		// at the next play.
		mDecodeType = hardware ? 1 : 0;

		if (mPEListener != null) {
			mPEListener.onDecodeTypeChanged(hardware, notify, why);
		}

		return needSwitch;
	}

	@Override
	public int getDecodeType() {
		return mDecodeType;
	}

	/**
	 * Returns an existing type-2 result when present; otherwise wraps the DLNA-capable resource in
	 * a new type-2 Result, sets the title and the duration from "server_duration", and adds it to
	 * the list so the next lookup finds it directly.
	 */
	private Result createDlnaResult(MediaResource.Definition definition) {
		if (mPlayInfo == null || mPlayInfo.mResultList == null) {
			return null;
		}

		Result result = mPlayInfo.mResultList.getResultByDefinitionAndType(definition, 2);
		if (result != null) {
			return result;
		}

		result = mPlayInfo.mResultList.getResultForDlnaByDefinition(definition);
		if (result == null) {
			return null;
		}

		Result resultDlna = new Result(2, result.mMediaResource);
		MediaResource resource = resultDlna.mMediaResource;

		resource.mTitle = mPlayItem.title;
		String duration = mPlayInfo.getStringFromKey("server_duration");
		// The fraction is cut before parsing: "5400.37" becomes 5400 and then 5400000 ms; an
		// unparsable value leaves 0.
		int index = duration.indexOf(".");
		if (index > -1) {
			duration = duration.substring(0, index);
		}

		int durationInteger = 0;
		try {
			durationInteger = Integer.parseInt(duration);
		} catch (Exception e) {
			e.printStackTrace();
		}

		resource.mDuration = durationInteger * 1000;

		mPlayInfo.mResultList.add(resultDlna);
		return resultDlna;
	}

	@Override
	public void setPlayerMode(PlayerControl.PlayerMode mode) {
		mPlayerMode = mode;
	}

	@Override
	public boolean isRemoteMode() {
		return (mPlayerMode == PlayerControl.PlayerMode.REMOTE);
	}

	@Override
	public void setVolume(Float leftVolume, Float rightVolume) {
		if (mPlayer != null) {
			mPlayer.setVolume(leftVolume, rightVolume);
		}
	}

	@Override
	public int getCurrentSpeed() {
		// Returns 0 without a player.
		if (mPlayer != null) {
			return mPlayer.getCurrentSpeed();
		} else {
			return 0;
		}
	}

	@Override
	public int adjustVolumn(boolean volumnUp) {
		return 0;
	}

	@Override
	public boolean isPlaying() {
		if (mPlayer != null) {
			return mPlayer.isPlaying();
		}

		return false;
	}

	@Override
	public boolean needIgnoreWhileAdPlaying() {
		if (mPlayInfo != null
				&& (mPlayInfo.type == SohuPlayitemBuilder.TYPE_URI)) {
			LogManager.d(TAG, "needIgnoreWhileAdPlaying , mPlayInfo.type==SohuPlayitemBuilder.TYPE_URI ");
			return true;
		}
		return false;
	}

	@Override
	public void setSelectLocalPlayer(boolean select) {
		// Applies when the next player is obtained in onRegularInited.
		selectLocalPlayer = select;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean isPause() {
		if(mPlayer != null){
			return mPlayer.isPaused();
		}

		return false;
	}

	/**
	 * Supplies the advert view and is passed to the ad player manager; playOadAll reads it.
	 */
	private ValsaRoPlayer valsaRoPlayer;
	@Override
	public void setValsaRoPlayer(ValsaRoPlayer player) {
		valsaRoPlayer=player;
	}
	/**
	 * Requires setValsaRoPlayer to have been called first. If SdkException is thrown, it is
	 * printed and content is started without the ad.
	 */
	private void playOadAll(AdParams param){
		try {
			// The advert is initialised with the view, the callback is installed, and the ad
			// player is set up with the tracking view before the ads are played.
			Advert.getInstance().init(valsaRoPlayer.getAdvertView());
			iAdvertViewCallback = new AdvertView.IAdvertViewCallback() {
				@Override
				public void onSuccess(AdCommon adItem) {
				}

				@Override
				public void onAdStartLoading() {
				}

				@Override
				public void playContent() {// 广告播放完成，开始播放视频内容
					// Restores the info and item saved before the advert, clears the reserve so
					// logStop reports again, and starts the content.
					mPlayInfo = mReservePlayInfo;
					mPlayItem = mReservePlayItem;
					mReservePlayItem = null;
					advertCompeleted = true;
					startPlay();
				}

				@Override
				public void onAdStartPlayAdContent() {

				}

				@Override
				public String getAdvertText() {
					return null;
				}
			};
			valsaRoPlayer.getAdvertView().setAdvertViewCallback(iAdvertViewCallback);
			AdPlayerManager.getInstance().initPlayer(valsaRoPlayer,
					valsaRoPlayer.getAdvertView().getTrackingView(), null);
			Advert.getInstance().playAdAll(param);
		} catch (SdkException e) {
			e.printStackTrace();
			// As playContent does: the reserved item is restored, so logStop reports this content.
			mPlayItem = mReservePlayItem;
			mReservePlayItem = null;
			startPlay();
		}
	}

	@Override
	public boolean isAdvertInPlayback() {
		return false;
	}


	/**
	 * Holds the callback created by the most recent playOadAll.
	 */
	public AdvertView.IAdvertViewCallback iAdvertViewCallback;
}
