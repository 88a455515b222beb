/*
 * Follows the main player's events while one ChangJing ad is shown, and closes that ad through the
 * ChangJingADQuery singleton when main playback completes or stops outside an ad. The constructor
 * sets up the ad player frame with the ad parameters and the first nine characters of sourceId,
 * installs a URL check for materials, and supplies a layout listener whose answers come from the
 * main media control. isAdPlaying follows onAdStatusChanged and decides whether onStop closes the
 * ad; most other callbacks do nothing.
 */
package com.nornezo.ad.changjing;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;

import com.aitop.video.library.model.OnVideoLayoutListener;
import com.aitop.video.library.utils.WasuMaterialCheckBack;
import com.aitop.video.library.view.VideoItemFrameLayout;
import com.media.IMediaControl;
import com.media.IMediaListener;

public class ChangJingObserver implements IMediaListener{
    int displayWidth = 0; //屏幕宽度减去边距，用于判断全屏
    int widthMargin = 0;
    /**
     * Set by ad status 1 and cleared by status 2; starts false.
     */
    boolean isAdPlaying = false;
    Activity activity;
    String sourceId;
    String hostUrl;
    String mediaId;
    String playParam;
    String queryParam;

    String extraParam;
    IMediaControl mediaControl;
    VideoItemFrameLayout videoFrame;

    public ChangJingObserver(String sourceId, String hostUrl, String mediaId, String playParam,
                             String queryParam, String extraParam, IMediaControl mediaControl,
                             VideoItemFrameLayout videoFrame, Activity activity) {
        this.activity = activity;
        this.hostUrl = hostUrl;
        this.mediaId = mediaId;
        this.playParam = playParam;
        this.queryParam = queryParam;
        this.extraParam = extraParam;
        this.videoFrame = videoFrame;
        this.mediaControl = mediaControl;
        this.sourceId = sourceId;
        // Needs a non-null activity and videoFrame and a sourceId of at least nine characters,
        // which showAd checks before building this object.
        initDisplayMetrics();
        initWasuPlayer();
    }

    @Override
    public void onWasuError(int statusCode, String msg) {
    }

    @Override
    public void onWasuPlayLimit(int exceedTime, String msg) {
    }

    @Override
    public void onStop(MediaPlayer player) {
        // A stop reported while an ad is playing is ignored, so the overlay survives stops during
        // the ad.
        Log.d("YingPuObserver","onStop vastad isAdPlaying="+isAdPlaying);
        if(isAdPlaying){
            return;
        }
        closeAd();

    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Completion closes the ad whatever isAdPlaying says.
        closeAd();
    }

    @Override
    public void onSeeking(MediaPlayer player) {
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
    }

    @Override
    public void onPrepareComplete(MediaPlayer player) {
    }

    @Override
    public void onPreparing(MediaPlayer player) {
    }

    @Override
    public void onPause(MediaPlayer player) {
    }

    @Override
    public void onResume(MediaPlayer player) {
    }

    @Override
    public void onAdStatusChanged(int what, int extra) {
        // Any other status code leaves the flag unchanged.
        switch (what) {
            case 1://广告开始播放
                isAdPlaying = true;
                break;
            case 2://广告播放结束
                isAdPlaying = false;
                break;
        }
    }

    @Override
    public void onStart(MediaPlayer player) {
    }

    @Override
    public void onError(MediaPlayer player, int what, int extra) {
    }

    @Override
    public void onInfo(MediaPlayer player, int what, int extra) {
    }

    @Override
    public void onStatusChanged(MediaPlayer player, int status) {
    }

    @Override
    public void onProgress(int what, int duration, int position) {
    }

    /**
     * Only unregisters this listener; releasing videoFrame is left to ChangJingADQuery.
     */
    public void closeObserver() {
        if(mediaControl != null){
            mediaControl.removeObserver(this);
        }
    }

    private void initWasuPlayer() {
        // The last argument is the first nine characters of sourceId; a shorter id would throw
        // StringIndexOutOfBoundsException here.
        videoFrame.initWasu(activity, hostUrl, mediaId, playParam, queryParam, extraParam, sourceId, sourceId.substring(0, 9));
        videoFrame.setWasuMaterialCheckBack(new WasuMaterialCheckBack() {
            @Override
            public boolean CheckResult(String url) {
                // A material URL is accepted only when it contains this fixed substring; null is
                // rejected.
                return url != null && url.contains("video.example");
            }
        });
        videoFrame.setVcaServiceEnable(true);
        videoFrame.initView();
        // Each answer is read from the main player when asked, so it reflects that player's
        // current state, not the state at setup.
        videoFrame.setOnVideoLayoutListener(new OnVideoLayoutListener() {
            @Override
            public long progress() {
                return getCurrentPosition();
            }

            @Override
            public int videoWidth() {
                return getVideoWidth();
            }

            @Override
            public int videoHeight() {
                return getVideoHeight();
            }

            @Override
            public boolean isStart() {
                return isPlaying();
            }

            @Override
            public boolean isFullScreen() {
                return isFullScreen2();
            }
        });
    }

    /**
     * Reports 0 whenever the main player is not playing, including while paused.
     */
    public int getCurrentPosition() {
        if (mediaControl != null && mediaControl.isPlaying()) {
            return mediaControl.getCurrentPosition();
        }
        return 0;
    }

    private int getVideoWidth() {
        if (mediaControl != null && mediaControl.getVideoView() != null) {
            return mediaControl.getVideoView().getWidth();
        }
        return 0;
    }

    private int getVideoHeight() {
        if (mediaControl != null && mediaControl.getVideoView() != null) {
            return mediaControl.getVideoView().getHeight();
        }
        return 0;
    }

    private boolean isPlaying() {
        if (mediaControl != null) {
            return mediaControl.isPlaying();
        }
        return false;
    }

    private void closeAd() {
        ChangJingADQuery.getInstance().closeInternalAD();
    }

    /**
     * With widthPixels 1920, the margin is 1920 / 100 = 19 by integer division, giving a threshold
     * of 1901.
     */
    private void initDisplayMetrics() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        displayWidth = dm.widthPixels;
        widthMargin = displayWidth / 100;
        displayWidth = displayWidth - widthMargin;
    }

    private boolean isFullScreen2() {
        // The main video view counts as full screen when it is at least the threshold wide, e.g.
        // 1901 or more of 1920 pixels.
        return mediaControl != null && mediaControl.getVideoView() != null && mediaControl.getVideoView().getWidth() >= displayWidth;
    }

}
