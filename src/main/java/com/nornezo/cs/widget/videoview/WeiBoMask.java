/*
 * Shows a Weibo prompt for the current program in full-screen playback: a DialogWeibo built from
 * the program's Weibo URL, and a small bottom-right tip view that removes itself after ten
 * seconds. Showing requires closeWeibo to be false, full screen, no ad playing and prepared, which
 * onPrepared sets and onStop and playAnother clear. onPrepared and onScreenChanged decide when to
 * show; the first show across all instances, tracked by the static
 * WasuPlayerConstant.isWeiBoMaskFirst, passes isFirst and auto-hide flags set to true. Leaving
 * full screen or stopping removes both the dialog and the tip.
 */
package com.nornezo.cs.widget.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import basic.app.TvApp;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.ui.DialogWeibo;
import com.nornezo.cs.widget.constant.WasuPlayerConstant;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;

import java.lang.ref.SoftReference;

/**
 * 微博遮罩
 */
public class WeiBoMask extends WasuplayerViewBaseMask {

	private String TAG = "WeiBoMask";//标记打印log的tag
	private WasuPlayerView playerView;//播放控件
	private SoftReference<Context> contextRef;//上下文
	private boolean prepared;//playerView视频准备完成

	/**
	 * Defaults to true, so nothing is shown until setCloseWeibo(false) is called.
	 */
	private boolean closeWeibo = true;//部分不需要微博遮罩的播放
	private LinearLayout weiboTagView;
	private Runnable removeTagTask;//右下角tip的延时移除任务
	public DialogWeibo mDialogWeibo;
	boolean shouldAutoShow = true;/*用于用户切换电影时，视频准备完毕后自动显示微博提示，只显示一次*/

	public WeiBoMask(SoftReference<Context> context,WasuPlayerView playerView){
		this.contextRef = context;
		this.playerView = playerView;
	}

	public void setCloseWeibo(boolean closeWeibo){
		this.closeWeibo = closeWeibo;
	}

	//开始微博
	public void startWeibo(boolean hasAutoHide,boolean isFirst,boolean autoHideFlag) {

		if (playerView==null|| contextRef ==null) {
			WLog.e(TAG, "can not startWeibo! caused by null wasuplayer or softcontext！");
			return;
		}
		DemandProgram demandProgram = playerView.getAssetInfo();//获取影片信息
		if(demandProgram==null || demandProgram.getWeiboUrl()==null){//无影片或微博信息时直接返回
			return;
		}
		String weiboId = demandProgram.getWeiboUrl();//获取微博地址


		// An existing dialog gets the new URL even when the checks below keep it hidden.
		if (mDialogWeibo != null) {//填入微博地址
			mDialogWeibo.resetUrl(weiboId);
		}
		if (!closeWeibo && demandProgram!=null && playerView.isFullScreen() && !playerView.isAdPlaying() && demandProgram!=null && prepared) {
			//移除Dialog及右下角相关tip
			removeWeiBoTag();
			if(mDialogWeibo==null){//dialog初始化
				mDialogWeibo = new DialogWeibo(contextRef.get(), R.style.BKBMDialog, playerView, weiboId==null?"":weiboId, isFirst);//调用Dialog
			}else{//显示Dialog，并重置相应状态
				mDialogWeibo.reStart(isFirst);
			}
			if(hasAutoHide){//是否执行自动隐藏
				mDialogWeibo.autoHide(autoHideFlag);//自动隐藏Dialog
			}
		}

	}

	//负责右下角相关tip
	public void addWeiBoTag(String url){
		if (!playerView.isFullScreen()) {
			return;
		}
		if(weiboTagView==null){//tip初始化
			weiboTagView = (LinearLayout) LayoutInflater.from(TvApp.getContext()).inflate(R.layout.item_weibo_prompt, playerView, false);
		}
		// Only an unattached tip is added, so calling again while it is showing neither re-adds it
		// nor restarts its ten-second timer.
		if(weiboTagView.getParent()==null){//当tip未加载时，加载右下角相关tip到布局
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, weiboTagView.getId());
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, weiboTagView.getId());
			layoutParams.setMargins(0, 0, contextRef.get().getResources().getDimensionPixelOffset(com.nornezo.update.R.dimen.d_30dp),
					contextRef.get().getResources().getDimensionPixelOffset(com.nornezo.update.R.dimen.d_50dp));
			playerView.addView(weiboTagView,layoutParams);
			//加载头像图片
			SimpleDraweeView headIcon = (SimpleDraweeView) weiboTagView.findViewById(R.id.head);
			FrescoImageFetcherModule.getInstance().setRouteDisplayImager(headIcon,url);

			// Any earlier removal task is cancelled before a new one is posted, so a stale timer
			// cannot remove a tip that was added again.
			weiboTagView.removeCallbacks(removeTagTask);
			weiboTagView.postDelayed(removeTagTask = new Runnable() {
				@Override
				public void run() {
					if(playerView!=null){//显示时间过后自动移除右下角tip
						playerView.removeView(weiboTagView);
					}
				}
			},10*1000);
		}
	}

	//移除右下角相关tip及微博Dialog
	public void removeWeiBoTag(){
		if(mDialogWeibo!=null && mDialogWeibo.isShowing()){
			mDialogWeibo.dismiss();
		}
		if(weiboTagView!=null && weiboTagView.getParent()!=null){
			playerView.removeView(weiboTagView);
		}
	}

	@Override
	public void onScreenChanged(boolean fullScreen) {
		if(!fullScreen){
			removeWeiBoTag();
		}else if(WasuPlayerConstant.isWeiBoMaskFirst  && !playerView.mbNeedPay && playerView.isFullScreen() && !playerView.isAdPlaying){
			startWeibo(true,true,true);
			WasuPlayerConstant.isWeiBoMaskFirst = false;
		}else{
			startWeibo(true,false,false);
		}

	}

	//播放另一视频
	public void playAnother(){
		// Clearing prepared keeps startWeibo from showing anything for the new video until its
		// onPrepared.
		prepared = false;
		shouldAutoShow = true;
	}

	@Override
	void onPrepared(MediaPlayer mp) {
		prepared = true;
		if(!closeWeibo){
			if(WasuPlayerConstant.isWeiBoMaskFirst && !playerView.mbNeedPay  && playerView.isFullScreen()){//首次显示Dialog时，设置自动隐藏
				startWeibo(true,true,true);
				WasuPlayerConstant.isWeiBoMaskFirst = false;
			}else if(shouldAutoShow){//自动显示微博，并设置自动收起状态
				shouldAutoShow = false;//只自动显示一次
				startWeibo(true,false,false);
			}
		}
	}

	@Override
	void onStart(MediaPlayer mp) {

	}

	@Override
	void onStop(MediaPlayer mp) {
		// With prepared false, later screen changes cannot reopen the dialog until the next
		// preparation.
		prepared = false;
		removeWeiBoTag();
	}

	public void destroy() {
		// The pending tip-removal task checks playerView, so after this it does nothing.
		playerView = null;
		if(mDialogWeibo!=null){
			mDialogWeibo.dismiss();
			mDialogWeibo = null;
		}
		weiboTagView = null;
	}
}
