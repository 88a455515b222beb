/*
 * Shows UE ads inside an AdView in one of two modes chosen by the constructor. Image mode resolves
 * a URL for a slot position, parses it into a UEModel and cycles its images on timer ticks. Video
 * mode plays a given list of video and picture items one after another. A single UEPlayer calls
 * back into this view for start, progress, completion and error; those callbacks advance
 * playIndex, send exposure requests through the statistics object and forward events to the
 * AdViewListener, while a countdown TextView shows the time left in the video list.
 */
package com.nornezo.ad.ue;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.ad.ADComp;
import com.nornezo.ad.AdConfig;
import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.statics.IStatics;
import com.nornezo.ad.statics.UeADStatics;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.ad.vast.util.NormalADLogUtil;

import java.util.List;

/**
 * Acts as listener of its own player and parser and relays AdViewListener events, so every event
 * passes through here before reaching the outer listener.
 */
public class UEView extends AdView implements AdViewListener,UEParserListener,UEPlayerListener{
	private static final String TAG = "UEView";
	private AdViewListener listener;
	private Context context;
	private UEPlayer player;
    private AdConfig adConfig;
	/**
	 * Items of the video mode; null in image mode, which several callbacks use to tell the modes
	 * apart.
	 */
	private List<AdVideoData.Ad> adVedioList;
	
	private AdConfig.UEAdType type;
	UeParser parser;
	private String url;
	private ADComp ueAD;
	private UEModel ueModel;
	private int resid = 0;
	private int position;
	private boolean isloop;
	/**
	 * Length in milliseconds of the video list, summed from the parseable PlayTime values; playAd
	 * subtracts each finished item's length, so it then counts from the start of the current item
	 * to the end of the list.
	 */
	private int Adtime=0;
	/**
	 * 播放计数
	 */
	private int playIndex = 0;
	/**
	 * 视频素材列表大小
	 */
	private int vedioadSize = 0;
	/**
	 * 图片素材列表大小
	 */
	private int adSize = 0;
	
	/*
	 * 上一个广告的时长
	 */
	private int lastAdlen=-1;
	/**
	 * Set from the video constructor's isLoop argument; lets the picture timer in
	 * PlayerImageProgressChanged advance even when fewer than two items have a parseable length.
	 */
	private boolean shouldFinish=false;
	/**
	 * Created lazily in playAd to post AdLoaded; its pending callbacks are removed on detach and
	 * in destroyAd.
	 */
	private Handler handler=null;
	private int initWidth;
	private int initHeight;
	/*
	 * 是否销毁了
	 */
	private boolean isDestroy=false;
	private SurfaceView surfaceView;
	/**
	 * True only between attach and detach; image cycling in PlayerImageProgressChanged runs only
	 * then.
	 */
	private boolean isShow=false;
	/**
	 * 居右的文本剩余时间.
	 */
	private TextView countDownTextView;
	private ImageView closeButtonImageView;
	/**
	 * 倒计时剩余时间
	 */
	private int leftTime = -1;
	/**
	 * 广告曝光统计
	 */
	private IStatics statistics;
	
	public UEView(Context c) {
		super(c);
	}
	
	
	public UEView(Context c, ADComp ueAD,
			AdConfig adConfig, int position,
			int imgId, boolean isLoop, AdViewListener listener) {
		super(c);
		this.context = c;
		this.ueAD = ueAD;
		this.resid = imgId;
		this.listener = listener;
		this.adConfig = adConfig;
		this.position = position;
		this.isloop = isLoop;
		// The engine's tvid and the config's ccName and cName params are set once here and carried
		// by later exposure requests.
		statistics = new UeADStatics(c);
		statistics.setTvid(WasuAdEngine.getInstance().getTvid());
		statistics.setDra(adConfig.getParams().get("ccName"),adConfig.getParams().get("cName"));
		this.type = AdConfig.UEAdType.IMAGE;
		// The image player exists before any URL is known, so startImageAd later only stops it and
		// plays each item's URL.
		createImagePlayer(null, 0, 0, false);
		// When the ad description is already loaded, url is set here and the next call parses it;
		// otherwise the fetch callback sets url and calls initImageAd itself, and the call below
		// returns because url is still null.
		getUEAdUrlbyPosition(position);
		initImageAd();
	}
	
	public UEView(Context c, List<AdVideoData.Ad> vedioList,boolean isLoop,
			 AdConfig adConfig, AdViewListener listener) {
		super(c);
		this.context = c;
		this.adVedioList = vedioList;
		// The isLoop argument goes into shouldFinish here, not into isloop.
		this.shouldFinish=isLoop;
		this.adConfig = adConfig;
		this.listener = listener;
		statistics = new UeADStatics(c);
		statistics.setDra(adConfig.getParams().get("ccName"), adConfig.getParams().get("cName"));
		statistics.setTvid(WasuAdEngine.getInstance().getTvid());
		this.type = AdConfig.UEAdType.VEDIO;
		initVedioAd();
	}
	

	/**
	 * 初始化图片
	 */
	private void initImageAd() {
		if(this.type == AdConfig.UEAdType.IMAGE){
			if(url==null){
				return;
			}
			parser=new UeParser(this);
			parser.parse(url);
		}
	}
	
	
	/**
	 * 初始化视频
	 */
	private void initVedioAd(){
		NormalADLogUtil.d(TAG, "initVedioAd()");
		// An empty list stops here without reaching playAd, so no player is built and no AdLoaded
		// is sent.
		if(playIndex>=adVedioList.size()){
			return;
		}
		int tmp=0;
		// Entries whose PlayTime is not an integer add nothing to Adtime and are not counted in
		// vedioadSize, though playAd still visits them. Example: PlayTime values "5", "x", "10"
		// give Adtime 15000 and vedioadSize 2.
		for(AdVideoData.Ad ad:adVedioList){
			try {
				Adtime+=Integer.parseInt(ad.PlayTime);
			} catch (Exception e) {
				continue;
			}
			tmp++;
		}
		vedioadSize=tmp;
		Adtime=Adtime*1000;
		NormalADLogUtil.i(TAG, "initVedioAd() vedioadSize"+vedioadSize);
		playAd();
	}
	
	
	private void createVideoPlayer(String url, int width, int height) {
		surfaceView=new SurfaceView(context);
		// The player renders into this SurfaceView, which fills the view and is added before the
		// countdown so the text draws above it.
		player = new UEVedioPlayer(surfaceView,this, url, width, height);
		addView(surfaceView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	
	@Override
	public void AdLoaded(Property property) {
		if(listener!=null){
			listener.AdLoaded(property);
		}
	}

	@Override
	public void AdStarted(AdExtension extension) {
		if(listener!=null)
			listener.AdStarted(extension);
	}

	@Override
	public void AdStopped() {
		if(listener!=null){
			listener.AdStopped();
		}
	}

	@Override
	public void AdError() {
		if(listener!=null)
			listener.AdError();
	}

	@Override
	public void AdClickThru(AdExtension extension) {
		if(listener!=null)
			listener.AdClickThru(extension);
	}

	@Override
	public void AdUserClose() {
		if(listener!=null){
			listener.AdUserClose();
		}
	}

	@Override
	public void AdSkipped() {
		if(listener!=null) {
            listener.AdSkipped();
        }
	}

	@Override
	public void AdPause() {
	}

	@Override
	public void AdResume() {
	}

	@Override
	public void AdBufferStart() {
		if(listener!=null){
			listener.AdBufferStart();
		}
	}

	@Override
	public void AdBufferEnd() {
		if(listener!=null){
			listener.AdBufferEnd();
		}
	}

	@Override
	public AdExtension adKeyPressed(int keycode) {
		return null;
	}

	@Override
	public void setAdSpace(String str) {}

	@Override
	public AdExtension getAdExtesion() {
		return null;
	}

	@Override
	public void PlayerImageProgressChanged(UEPlayer player,int millis) {
		// Image-mode cycling: once the current item's PlayTime seconds have passed, the next image
		// plays; with isloop the last index wraps to 0, without it the last image stays. Example:
		// three images with PlayTime 5 show indices 0, 1, 2 at 5-second steps, then 0 again only
		// when looping. A PlayTime of 0 disables switching.
		if(isShow==true){
			if(adSize>1){
				UEImageAdModal modal=ueModel.adList.get(playIndex);
				if(modal.PlayTime!=0&&millis>=modal.PlayTime*1000){
					if(isloop){
						if(playIndex==adSize-1){
							playIndex=0;
							startImageAd();
						}else{
							playIndex++;
							startImageAd();
						}
					}else{
						if(!(playIndex==adSize-1)){
							playIndex++;
							startImageAd();
						}
					}
				}
			}
		}
		// Video mode times picture items here: once millis reaches the current item's length the
		// next entry plays; a length of 0 never advances by timer.
		if(adVedioList!=null){
			if(vedioadSize>1||shouldFinish){
				NormalADLogUtil.e(TAG, "PlayerImageProgressChanged playIndex"+playIndex);
				if(lastAdlen!=0&&millis>=lastAdlen*1000){
					playIndex++;
					playAd();
				}
			}
		}
	}

	@Override
	public void PlayerProgressChanged(UEPlayer player,int millis) {
		if (adVedioList==null||vedioadSize==0) {
			return;
		}
		// Adtime already excludes finished items, so subtracting the current item's millis gives
		// the whole list's remaining time, clamped at 0. Example: items of 5 and 10 s, second item
		// at 3000 ms: Adtime 10000, (10000-3000)/1000 = 7.
		int tempTime=(Adtime-millis)/1000;
		if(tempTime<0){
            tempTime=0;
        }
		leftTime = tempTime;
		int timeSize = String.valueOf(leftTime).length();
		if(WasuAdEngine.getInstance().isShowTime() && countDownTextView != null) {
			// The text before the number is five characters long, so the yellow span covers
			// indices 5 to 5+timeSize, for example 5 to 7 for 12 seconds.
			Spannable span = new SpannableString("广告剩余 "+tempTime +" 秒");
			span.setSpan(new ForegroundColorSpan(Color.YELLOW), 5, 5 +timeSize, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			countDownTextView.setText(span);
		}
	}

	/**
	 * Plays adVedioList[playIndex], reusing the player when its kind matches the item type and
	 * replacing player and views otherwise; past the end it destroys the player and reports
	 * AdStopped.
	 */
	private void playAd(){
		NormalADLogUtil.i(TAG, "playAd playIndex"+playIndex);
		if(adVedioList==null){
			return;
		}
		if(playIndex>=adVedioList.size()){
			destroyPlayer();
			if(listener!=null){
				listener.AdStopped();
			}
			return;
		}
		AdVideoData.Ad now=adVedioList.get(playIndex);
		// An item without a source ends the chain here: nothing plays and playIndex stays put.
		if(now.VerSRC==null){
			NormalADLogUtil.i(TAG, "playAd now.VerSRC==null");
			return;
		}
		// Only the first call seeds lastAdlen, so each later subtraction from Adtime removes the
		// length of the item that just finished.
		if(lastAdlen==-1){
			try {
				lastAdlen=Integer.parseInt(now.PlayTime);
			} catch (Exception e) {
			}
		}
		if(player!=null&&"video".equalsIgnoreCase(now.VerTYPE)){
			NormalADLogUtil.i(TAG, "playAd player != null  vedio");
			if(player instanceof UEVedioPlayer){
				// Drops the finished item's length before lastAdlen takes the new item's value.
				Adtime-=lastAdlen*1000;
				player.stop();
				player.play(now.VerSRC);
				try {
					lastAdlen=Integer.parseInt(now.PlayTime);
				} catch (Exception e) {
				}
			}else{
				destroyPlayer();
				// Switching player kind clears the child views, and nulling the countdown makes
				// createCountdown build a fresh TextView.
				removeAllViews();
				countDownTextView = null;
				Adtime-=lastAdlen*1000;
				createVideoPlayer(now.VerSRC, initWidth,initWidth);
				createCountdown();
				try {
					lastAdlen=Integer.parseInt(now.PlayTime);
				} catch (Exception e) {
				}
			}
		}else if(player!=null&&"pic".equalsIgnoreCase(now.VerTYPE)){
			NormalADLogUtil.i(TAG, "playAd player != null  picture");
			if(player instanceof UEImagePlayer){
				player.stop();
				player.play(now.VerSRC);
				Adtime-=lastAdlen*1000;
				try {
					lastAdlen=Integer.parseInt(now.PlayTime);
				} catch (Exception e) {
				}
			}else{
				destroyPlayer();
				removeAllViews();
				countDownTextView=null;
				Adtime-=lastAdlen*1000;
				createImagePlayer(now.VerSRC, 0, 0, true);
				createCountdown();
				try {
					lastAdlen=Integer.parseInt(now.PlayTime);
				} catch (Exception e) {
				}
			}
		}else if("video".equalsIgnoreCase(now.VerTYPE)){
			NormalADLogUtil.d(TAG, "create new player vedio now.VerSRC:"+now.VerSRC);
			destroyPlayer();
			removeAllViews();
			createVideoPlayer(now.VerSRC, initWidth,initWidth);
			createCountdown();
			if(handler==null){
				handler = new Handler();
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.AdLoaded(getProperty());
					}
				}
			});
		}else if("pic".equalsIgnoreCase(now.VerTYPE)){
			NormalADLogUtil.d(TAG, "create new player iamge now.VerSRC:"+now.VerSRC);
			destroyPlayer();
			removeAllViews();
			createImagePlayer(now.VerSRC, 0, 0, false);
			createCountdown();
			if(handler==null){
				handler = new Handler();
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.AdLoaded(getProperty());
					}
				}
			});
		}
	}
	
	@Override
	public void startAd() {
		playAd();
	}

	@Override
	public void stopAd() {
		stopPlayer();
		if(listener!=null){
			listener.AdStopped();
		}
	}

	@Override
	public void PlayerCompleted(UEPlayer player) {
		if(listener!=null){
			listener.AdStarted(null);
		}
		if(this.type==AdConfig.UEAdType.IMAGE){
			if (statistics != null) {
				statistics.setAAid(ueModel.adList.get(playIndex).ID);
				statistics.sendRequest(ueModel.adList.get(playIndex).pvurlb);
			}
			return;
		}else{
			if (statistics != null) {
				statistics.setAAid(adVedioList.get(playIndex).ID);
				statistics.sendRequest(adVedioList.get(playIndex).PvURLB);
			}
		}
		playIndex++;
		playAd();
	}

	@Override
	public void PlayerPaused(UEPlayer player) {
	}

	@Override
	public void PlayerReady(UEPlayer player) {
	}
	
	@Override
	public void PlayerStarted(UEPlayer player) {
		
		// Start events after detach or destroyAd are ignored.
		if(isDestroy){
			return ;
		}
		if(listener!=null){
			listener.AdStarted(null);
		}
		// Sends the current item's first exposure URL, skipped when the image model or video list
		// is empty.
		if(this.type==AdConfig.UEAdType.IMAGE){
			if(ueModel==null){
				return;
			}
			if(ueModel.adList==null||ueModel.adList.size()==0){
				return;
			}
			if (statistics != null) {
				statistics.setAAid(ueModel.adList.get(playIndex).ID);
				statistics.sendRequest(ueModel.adList.get(playIndex).pvurla);
			}
		}else{
			if(adVedioList==null||adVedioList.size()==0){
				return;
			}
			if (statistics != null) {
				statistics.setAAid(adVedioList.get(playIndex).ID);
				statistics.sendRequest(adVedioList.get(playIndex).PvURLA);
			}
		}
	}

	@Override
	public void PlayerError(UEPlayer player) {
		if(listener!=null)
			listener.AdError();
	}
	
	private void createImagePlayer(String url,int width,int height,boolean loop){
		player=new UEImagePlayer(this,context, this, url, width, height, resid, loop);
	}
	private void stopPlayer(){
		if(player!=null){
			player.stop();
		}
	}
	
	/**
	 * Nulling the player makes playAd and startImageAd build a new one next time.
	 */
	public void destroyPlayer(){
		if(player!=null){
			player.destroy();
			player=null;
		}
	}


	/**
	 * An existing TextView is cleared and re-added if removeAllViews detached it; a new one is
	 * pinned top-right, 4 px below the top, left of the close button when one exists, on a
	 * translucent black background of alpha 136.
	 */
	private void createCountdown() {
		NormalADLogUtil.d(TAG, "create count down");
		if(countDownTextView!=null) {
			countDownTextView.setText("");
			if(countDownTextView.getParent() == null) {
				addView(countDownTextView, getChildCount());
			}
			return;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(0,4,0,0);
		if(closeButtonImageView != null) {
			NormalADLogUtil.d(TAG, "set relative position " + closeButtonImageView.getId());
			params.addRule(RelativeLayout.LEFT_OF,closeButtonImageView.getId());
		}
		countDownTextView = new TextView(context);
		countDownTextView.setLayoutParams(params);
		countDownTextView.setTextColor(Color.WHITE);
		countDownTextView.setBackgroundColor(Color.argb(136,0,0,0));
		countDownTextView.setTextSize(16);
		// Added as the last child so it draws over the player view.
		addView(countDownTextView,getChildCount());
	}

	/**
	 * The slot key is the position as a string, looked up in the real map when present, else the
	 * default map; with no mapping the recommend key is used.
	 */
	private void getUEAdUrlbyPosition(final int position) {
		if (ueAD.getAd() != null) {
			String dynapos = null;
			if (adConfig.getReal_map() == null) {
				dynapos = adConfig.getDefault_map().get(position + "");
			} else {
				dynapos = adConfig.getReal_map().get(position + "");
			}
			if (dynapos == null) {
				url = ueAD.getAd().getUrlbykey("recommend");
			} else {
				url = ueAD.getAd().getUrlbykey(dynapos);
			}
			if (url == null && listener != null) listener.AdError(); // no address for this slot: no ad
		} else {
			// Description not loaded yet: fetch it asynchronously, then repeat the same lookup and
			// start parsing from the callback; a non-zero code or a still missing description
			// reports AdError.
			ueAD.fetchAdGet(adConfig.getAdurlDomain(), adConfig.getParams(), new ADComp.onAdFetchListener() {

				@Override
				public void onAdFetchResult(int code, String path) {
					if (code == 0) {
						if (ueAD.getAd() == null) {
							if (listener != null) {
								listener.AdError();
							}
							return;
						}
						String dynapos = null;
						if (adConfig.getReal_map() == null) {
							dynapos = adConfig.getDefault_map().get(position + "");
						} else {
							dynapos = adConfig.getReal_map().get(position + "");
						}
						if (dynapos == null) {
							url = ueAD.getAd().getUrlbykey("recommend");
						} else {
							url = ueAD.getAd().getUrlbykey(dynapos);
						}
						if (url == null && listener != null) listener.AdError(); // no address for this slot: no ad
						initImageAd();
					} else {
						if (listener != null) {
							listener.AdError();
						}
					}
				}
			});
		}

	}

	@Override
	public void onCancelled() {
		if(listener!=null){
			listener.AdSkipped();
		}
	}
	
	public void startImageAd(){
		// Needs ueModel set and playIndex within adList.
		String url= ueModel.adList.get(playIndex).VerSRC;
		if(player==null){
			createImagePlayer(url, 0, 0, this.adSize>1?true:false);
		}else{
			player.stop();
			player.play(url);
		}
	}

	@Override
	public void onComplete(UEModel image) {
		// A null model or empty list reports AdError and leaves ueModel unchanged.
		if(image==null||image.adList==null||image.adList.size()==0){
			NormalADLogUtil.e(TAG, "parse vast error or get vast failed");
			if(listener!=null){
				listener.AdError();
			}
			return;
		}
		this.ueModel=image;
		this.setDone();
		playIndex=0;
		adSize=image.adList.size();
		startImageAd();
		// startImageAd above has ensured a player exists, so setting the loop flag cannot hit
		// null.
		if(adSize>1){
			player.isLoop=true;
		}
		if(listener!=null){
			listener.AdLoaded(getProperty());
		}
	}

	@Override
	public void onError() {
		if(listener!=null){
			listener.AdError();
		}		
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-attaching clears the destroyed flag so start events are handled again.
		isDestroy=false;
		isShow=true;
		NormalADLogUtil.i(TAG, "onAttachedToWindow");
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels a parse request that is still running before the player goes.
		if(parser!=null){
			parser.destroyParse();
			parser=null;
		}
		destroyPlayer();
		isDestroy=true;
		// With statistics null, later player callbacks skip exposure requests.
		statistics = null;
		isShow=false;
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
		handler=null;
		countDownTextView=null;
		NormalADLogUtil.i(TAG, "onDetachedFromWindow");
	}
	
	@Override
	public void destroyAd() {
		destroyPlayer();
		isDestroy=true;
		statistics = null;
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
		handler=null;
		countDownTextView=null;
		NormalADLogUtil.i(TAG, "destroyAd() isShow ="+isShow);
	}
	
	@Override
	public void pauseAd() {
		if(this.player!=null){
			this.player.pauseView();
		}
		if(this.listener!=null){
			this.listener.AdPause();
		}
	}
	@Override
	public void resumeAd() {
		if(this.player!=null){
			this.player.resumeView();
		}
		if(this.listener!=null){
			this.listener.AdResume();
		}
	}

	@Override
	public int getToatalTime() {
		return Adtime;
	}


	@Override
	public int getLeftTime() {
		// Stays -1 until the first progress tick in video mode.
		return leftTime;
	}

	@Override
	public void skipAD(String msg) {
		stopAd();
	}
}
