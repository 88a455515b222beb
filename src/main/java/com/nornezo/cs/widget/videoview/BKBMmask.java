/*
 * Counts seconds of full-screen playback and, when that count reaches the next cue time in the
 * shared AppUtil.bkbmTime list, builds a DialogBKBM for that cue. onStart starts a one-second
 * Handler tick, and onStop cancels it and closes the dialog. Each tick adds one to the shared
 * AppUtil.watchTime, drops cues already passed, and pops the cue that matches. checkBkbmAllowed
 * stops the timer itself when the current asset excludes these ads, so the tick must re-check its
 * handler before reposting.
 */
package com.nornezo.cs.widget.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.AppUtil;

import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.ui.DialogBKBM;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.module.log.WLog;

import java.lang.ref.SoftReference;

/**
 * 播放画面内容广告遮罩
 */
public class BKBMmask extends WasuplayerViewBaseMask {

	private String TAG = "BKBMmask";//标记打印log的tag
	private WasuPlayerView playerView;//播放控件
	private Context context;//上下文

	private Handler timerHandler;//定时器主体
	private Runnable timerRunnable;//执行的内容

	private DialogBKBM bkbmDialog;//在播放画面中嵌入BKBM广告Dialog

	public BKBMmask(WasuPlayerView playerView, SoftReference<Context> wSoftReferenceContext) {
		this.playerView = playerView;
		// The context is read from the soft reference once; if it has already been cleared,
		// StartTimer refuses to run.
		context = wSoftReferenceContext.get();
	}

	public void StartTimer() {
		if (playerView==null|| context ==null) {
			WLog.e(TAG, "can not start bkbmTimer!");
			return;
		}
		//记录播放时间内容广告插入当前播放时间
		if (AppUtil.bkbmSwitch&&checkBkbmAllowed()&&!UserUtils.isVip() && null == timerHandler) {
			// Reached only when no timer exists yet, so repeated onStart calls do not start a
			// second tick; StopTimer must null the handler before a new timer can start.
			timerHandler = new Handler();
			timerRunnable = new Runnable() {
				@Override
				public void run() {
					if (playerView.getVideoView() != null) {
						AppUtil.watchTime = AppUtil.watchTime + 1;
						if (shouldShowBkbm()) {
							bkbmDialog = new DialogBKBM(context, R.style.BKBMDialog, AppUtil.bkbmTime.get(0).getPos());
							// The matched cue is removed at once, so it fires only one time.
							AppUtil.bkbmTime.remove(0);
						}
						// shouldShowBkbm can call StopTimer through checkBkbmAllowed, which nulls
						// both fields, so this check ends the loop instead of reposting.
						if (null != timerHandler && null != timerRunnable) {
							timerHandler.postDelayed(timerRunnable, 1000);
						}
					}
				}
			};
			timerHandler.postDelayed(timerRunnable, 1000);
		}
	}


	//判断是否播放画面内嵌广告
	private boolean shouldShowBkbm() {
		if (!playerView.isFullScreen()||!playerView.isPlaying()) {//全屏、正在播放
			return false;
		} else if (!checkBkbmAllowed()) {//当前影片是否允许内嵌广告
			return false;
		} else if (playerView.isAdPlaying()) {//片头、暂停不执行携带暂停广告
			return false;
		} else if (AppUtil.bkbmTime == null) {
			return false;
		} else if (AppUtil.bkbmTime.size() > 0) {
			// Example: with cues at 30 and 60 and watchTime 31, the 30 cue is dropped and 60 does
			// not equal 31, so no ad is shown; at watchTime 60 the head cue matches.
			while (AppUtil.bkbmTime.size() > 0 && AppUtil.bkbmTime.get(0).getTime() < AppUtil.watchTime) {
				AppUtil.bkbmTime.remove(0);
			}
			return AppUtil.bkbmTime.size() > 0 && AppUtil.bkbmTime.get(0).getTime() == AppUtil.watchTime;//判断播放时间是否为内容广告时间
		} else {
			// An empty cue list turns the global switch off, so later StartTimer calls start
			// nothing.
			AppUtil.bkbmSwitch = false;
			return false;
		}
	}

	public void StopTimer() {
		if (timerHandler != null) {
			timerHandler.removeCallbacks(timerRunnable);
			timerHandler.removeCallbacksAndMessages(null);
			timerHandler = null;
			if (timerRunnable != null) {
				timerRunnable = null;
			}
			closeBKBMDialog();
		}
	}

	public void closeBKBMDialog(){
		if (bkbmDialog!=null){
			if (bkbmDialog.isShowing()){
				bkbmDialog.dismiss();
			}
			bkbmDialog = null;
		}
	}


	//是否满足嵌入内容广告条件
	private boolean checkBkbmAllowed() {
		if (playerView.getAssetInfo()!=null){
			DemandProgram demandProgram = playerView.getAssetInfo();
			if (demandProgram.getAssetFrom()>=91){
				StopTimer();
				return false;
			}
			for (int i = 0; i < AppUtil.getBkbmIgnore().length; i++) {
				if (demandProgram.getPpv().contains(AppUtil.getBkbmIgnore()[i])) {
					StopTimer();
					return false;
				}
			}
		}else {
			StopTimer();
			return false;
		}
		return true;
	}

	//视频开始播放
	@Override
	void onStart(MediaPlayer mp) {
		StartTimer();
	}

	@Override
	void onStop(MediaPlayer mp) {
		StopTimer();
	}

	@Override
	void onScreenChanged(boolean fullScreen) {

	}

	//画面初始化完成，开始播放
	@Override
	void onPrepared(MediaPlayer mp) {

	}
}
