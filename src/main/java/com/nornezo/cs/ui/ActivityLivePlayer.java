/*
 * Plays a live stream in a full-screen player view and handles the view's callbacks. A DATAURI
 * extra takes priority and is played directly. Otherwise the play-info, channel id and socket
 * token extras are read into fields and passed to the view. The same choice runs at post-create
 * and on every new intent, after the current playback is stopped. Player errors open an exit
 * dialog. On destroy, a JSON message built from MultiScreenSendModel is sent to the multiscreen
 * manager under the stored socket token.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.com.nornezo.main.IntentConstant;

import com.google.gson.Gson;
import com.media.IMediaListener;
import com.nornezo.cs.evenbus.FinishActivityEvent;
import com.nornezo.cs.model.MultiScreenSendModel;
import com.nornezo.cs.widget.videoview.WasuLivePlayerView;
import com.nornezo.module.log.WLog;
import main.java.com.example.multiscreen.WasuMultiScreenManager;
import com.nornezo.util.NetUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity registers itself as an observer of its own player view, so media and state events
 * come back through the IMediaListener methods below.
 */
public class ActivityLivePlayer extends ActivityBase 
            implements IMediaListener {
	public static final String ASSET_CHANNEL_ID = "channelId";
    public static final String ASSET_PLAY_INFO = IntentConstant.PLAY_INFO.value();
    public static final String ACTION = "com.nornezo.esports.action.live.play";
    
    private WasuLivePlayerView playerView;
    private String playInfo;
    private String channelId;
    private String dataUri;
    /**
     * Only parseIntent sets this. A launch that plays from the data URI leaves it at its previous
     * value, which is null on first launch, and onDestroy sends it as it is.
     */
    private String socketToken;

    /** (non-Javadoc)
     * @see com.nornezo.cs.ui.ActivityBase#doCreate(android.os.Bundle)
     */
    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i("ActivityLivePlayer", "doCreate()");
        // The view is created here, before onPostCreate runs, so the play paths there can use it
        // without a null check.
        playerView = new WasuLivePlayerView(this);
        playerView.addObserver(this);
        this.addContentView(playerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // This reads the THIRD_PLAY extra of the launching intent, so it must run after the view
        // exists.
        configureDisplayOption();
    }


    @Override
    public void reTry(int msgCode) {
        // Only code 1 restarts playback. Stopping first resets the view, then play() reuses the
        // playInfo and channelId from the last parseIntent.
        if (1 == msgCode && playerView != null) {
            playerView.stopPlayback();
            play();
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The data URI wins. parseIntent, and its empty-input dialog, run only when no DATAURI
        // extra is present.
        if(!playFromDataUri() && parseIntent()){
            play();
        }
        super.onPostCreate(savedInstanceState);
    }
    
    private boolean playFromDataUri() {
    	// The value is stored in the field, so each new intent replaces the previous URI.
    	dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
    	if (!TextUtils.isEmpty(dataUri)) {
    		playerView.play(dataUri);
    		return true;
		}
		return false;
	}


    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        // The old stream is stopped before the new intent's source is chosen. This happens even
        // when the new intent carries nothing playable.
        playerView.stopPlayback();
        if(!playFromDataUri() && parseIntent()){
            play();
        }
        super.onNewIntent(intent);
    }
    
    

    /** (non-Javadoc)
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        if (playerView != null) {
            // Clearing the reference makes the null checks in reTry, dispatchKeyEvent and onStart
            // skip the view once finishing has begun.
            playerView = null;
        }
        super.finish();
    }

    /** (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
    	// The message is built and serialised with Gson before super.onDestroy runs. It is
    	// addressed with whatever socketToken currently holds.
    	Gson gson = new Gson();
    	MultiScreenSendModel vo = new MultiScreenSendModel();
    	vo.setCmdCode("32101");
    	vo.setCmdDes("投屏播放结束");
    	vo.setCode("0");
    	 WasuMultiScreenManager.getInstance().sendMessage(socketToken,gson.toJson(vo));
         super.onDestroy();
    }

    @Override
    public void onStateChanged(int currentState) {
        // states 1 and 3 signal network trouble
        if (1 == currentState 
                || 3 == currentState) {
            showNetWarning();
        } else {
            hideNetWarning();
        }
    }
    
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// When the THIRD_PLAY extra equals "lebo", a D-pad up key returns false. It then reaches
		// neither the player view nor the default dispatch.
		String from = getIntent().getStringExtra(IntentConstant.THIRD_PLAY.value());
		if (!TextUtils.isEmpty(from) && from.equals("lebo")) {
			if (playerView != null&&event.getKeyCode()==KeyEvent.KEYCODE_DPAD_UP) {
				return false;
			}
		}
		
		// In all other cases the player view decides whether the key is consumed. The default
		// dispatch runs only after finish() has cleared the view.
		if (playerView != null) {
			return playerView.dispatchKeyEvent(event);
		}
		
		return super.dispatchKeyEvent(event);
	}

	private void configureDisplayOption(){
    	
    	String from = getIntent().getStringExtra(IntentConstant.THIRD_PLAY.value());
		if (!TextUtils.isEmpty(from) && from.equals("lebo")) {
            playerView.setDisplayOption(63);
		}else{
	        playerView.setDisplayOption(63);
		}
    }
    /**
     * Copies the play info, channel id and socket token from the current intent into fields. If
     * play info is null, empty or the literal "undefined", it shows the exit dialog and returns
     * false. Otherwise it returns true, even when channelId is missing.
     */
    public boolean parseIntent() {
        Intent intent = getIntent();
        playInfo = intent.getStringExtra(ASSET_PLAY_INFO);
        channelId = intent.getStringExtra(ASSET_CHANNEL_ID);
        socketToken = intent.getStringExtra(IntentConstant.SOCKET_TOKEN.value());
        if (TextUtils.isEmpty(playInfo) || playInfo.equals("undefined")) {
            showErrorExitDlg("传入数据为空");
            return false;
        }
        return true;
    }

    public void play() {
        playerView.play(playInfo,channelId);
    }


    /** (non-Javadoc)
     * @see com.media.IMediaListener#onError(android.media.MediaPlayer, int, int)
     */
    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        // Any player error opens the exit dialog with code 1, which is the only code reTry acts
        // on.
        showErrorExitDlg("播放器错误", 1);
    }

    /** (non-Javadoc)
     * @see com.media.IMediaListener#onAdStatusChanged(int, int)
     */
    @Override
    public void onAdStatusChanged(int state, int position) {
    }

    /** (non-Javadoc)
     * @see com.media.IMediaListener#onCompletion(android.media.MediaPlayer)
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    /** (non-Javadoc)
     * @see com.media.IMediaListener#onInfo(android.media.MediaPlayer, int, int)
     */
    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {
    }

    /** (non-Javadoc)
     * @see com.media.IMediaListener#onPause(android.media.MediaPlayer)
     */
    @Override
    public void onPause(MediaPlayer mp) {
    }

    /** (non-Javadoc)
     * @see com.media.IMediaListener#onPrepareComplete(android.media.MediaPlayer)
     */
    @Override
    public void onPrepareComplete(MediaPlayer mp) {
    }

    /** (non-Javadoc)
     * @see com.media.IMediaListener#onPreparing(android.media.MediaPlayer)
     */
    @Override
    public void onPreparing(MediaPlayer mp) {
    }

    /** (non-Javadoc)
     * @see com.media.IMediaListener#onProgress(int, int, int)
     */
    @Override
    public void onProgress(int second, int total, int percente) {
    }

    /** (non-Javadoc)
     * @see com.media.IMediaListener#onResume(android.media.MediaPlayer)
     */
    @Override
    public void onResume(MediaPlayer mp) {
    }

    /** (non-Javadoc)
     * @see com.media.IMediaListener#onSeekComplete(android.media.MediaPlayer)
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    /** (non-Javadoc)
     * @see com.media.IMediaListener#onSeeking(android.media.MediaPlayer)
     */
    @Override
    public void onSeeking(MediaPlayer mp) {
    }

    /** (non-Javadoc)
     * @see com.media.IMediaListener#onStart(android.media.MediaPlayer)
     */
    @Override
    public void onStart(MediaPlayer mp) {
    	if (playerView != null) {
    	    // Each start switches the media controller to full screen. This is skipped once
    	    // finish() has cleared the view.
    	    playerView.getMediaController().handleFullScreen(true);
    	}
    }

    /** (non-Javadoc)
     * @see com.media.IMediaListener#onStatusChanged(android.media.MediaPlayer, int)
     */
    @Override
    public void onStatusChanged(MediaPlayer mp, int status) {
    }

    /** (non-Javadoc)
     * @see com.media.IMediaListener#onStop(android.media.MediaPlayer)
     */
    @Override
    public void onStop(MediaPlayer mp) {
    }

    /** (non-Javadoc)
     * @see com.media.IMediaListener#onWasuError(int, java.lang.String)
     */
    @Override
    public void onWasuError(int code, String message) {
        if(NetUtils.isNetConnected(this)){
            // Codes -1 to -5 replace the incoming message with a fixed local text. Any other code
            // shows the passed message unchanged, so code -3 shows the text set for case -3, while
            // code -9 shows message as given.
            switch (code){
            case -1:
                message = "设备授权注册失败";
                break;
            case -2:
                message = "资产询价失败";
                break;
            case -3:
                message = "资产支付失败";
                break;
            case -4:
                message = "播放器异常";
                break;
            case -5:
                message = "token严重超期";
                break;
            }
            showErrorExitDlg(message);
        }else{
            showErrorExitDlg("网络已断开");
        }
    }
    @Override
	public void onWasuPlayLimit(int code, String message) {
		
	}
    /**
     * EventBus delivers this on the main thread, so finish() runs on the UI thread whichever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishActivityEvent event){
        finish();
    }
}
