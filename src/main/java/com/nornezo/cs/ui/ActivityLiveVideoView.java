/*
 * Plays a single live stream whose address comes from the DATAURI extra, with the player view set
 * as the whole content in full screen. The stream starts once in doCreate. An empty address only
 * posts a message and leaves the view idle. Keys go to the player view first, and an unconsumed
 * back press must be repeated within 2.5 seconds to finish. On destroy the view is stopped,
 * detached from this listener and emptied. Every media callback, reTry and onWasuPlayLimit are
 * left empty.
 */
package com.nornezo.cs.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.com.nornezo.main.IntentConstant;

import com.media.IMediaListener;
import com.nornezo.cs.widget.videoview.WasuLivePlayerView;
import com.nornezo.module.log.WLog;

public class ActivityLiveVideoView extends ActivityBase 
            implements IMediaListener {
    private WasuLivePlayerView playerView;
    /**
     * Holds the time of the last back press that showed the hint. It starts at 0, so the first
     * back press always shows the hint rather than finishing.
     */
    private long lastBackPressTime;
    private String dataUri;
    private String logTag = "ActivityLiveVideoView";

    /** (non-Javadoc)
     * @see com.nornezo.cs.ui.ActivityBase#doCreate(android.os.Bundle)
     */
    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(logTag, "doCreate()");
        
        // An empty address only posts a message. The view is still built, and playStream then
        // skips playback.
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
		if (TextUtils.isEmpty(dataUri)) {
			postMessage("直播数据获取失败，请稍后再试!");
		}
        
        playerView = new WasuLivePlayerView(this);
        playerView.setExcludeOption(16);
        playerView.addObserver(this);
        playerView.handleFullScreen(true);
        this.setContentView(playerView);
        
        playStream(dataUri);
    }

	private void playStream(String url) {
		// Stores the address in dataUri, then plays from position 0 and calls start. Nothing is
		// played for a null or empty URL, or if the view does not exist yet.
		dataUri = url;
		if (dataUri != null && !TextUtils.isEmpty(dataUri)) {
			if (playerView != null) {
				playerView.play(dataUri,0);
				playerView.start();
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The player view sees every key first, and anything it consumes returns true at once.
		if (!playerView.dispatchKeyEvent(event)) {
			// Only back key ACTION_DOWN events reach the double-press logic. For example, a press
			// at 10000 ms shows the hint and records 10000. A second press at 11500 ms is 1500 ms
			// later, not over 2500, so the activity finishes. A second press at 13000 ms would
			// show the hint again.
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
				long currentTime = System.currentTimeMillis();
				if (currentTime - lastBackPressTime > 2500) {
					postMessage("再按一次退回到首页哦！");
					lastBackPressTime = currentTime;
					return true;
				} else {
					finish();
					return true;
				}
			}
		} else {
			return true;
		}
		// Unconsumed keys other than back are still reported as handled, so they never reach the
		// default dispatch.
		return true;
	}

    @Override
    protected void onDestroy() {
    	// super.onDestroy runs first. The view is then stopped, unsubscribed from this listener
    	// and emptied of children, and the reference is cleared.
    	super.onDestroy();
    	if(playerView != null){
    		playerView.stopPlayback();
			playerView.removeObserver(this);
			playerView.removeAllViews();
			playerView = null;
		}
    }


    /** (non-Javadoc)
     * @see com.media.IMediaListener#onError(android.media.MediaPlayer, int, int)
     */
    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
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
    }

    @Override
    public void reTry(int msgCode) {
    	
    }


	/** (non-Javadoc)
	 * @see com.media.IMediaListener#onWasuPlayLimit(int, java.lang.String)
	 */
	@Override
	public void onWasuPlayLimit(int code, String message) {
		
	}
}
