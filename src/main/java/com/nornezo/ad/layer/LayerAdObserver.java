/*
 * Attaches a layered ad to video playback by reacting to player callbacks. Once a video is
 * prepared and long enough, it builds a LayerAdSdk over the video view's parent and starts a
 * timer. The timer posts the playback position to the SDK's handler every 200 ms. Pause, seek,
 * stop and completion stop that timer, and resume or seek completion restart it. A global layout
 * listener tells the SDK about width changes, and closeObserver tears everything down.
 * startTracking does nothing until onPrepareComplete has set adEligible and created adSdk.
 */
package com.nornezo.ad.layer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.media.IMediaControl;
import com.media.IMediaListener;
import com.nornezo.ad.vast.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LayerAdObserver implements IMediaListener {
    LayerAdSdk adSdk;
    /**
     * adActive lets the layout listener forward resizes, adEligible lets startTracking run, and
     * paused records an onPause so onStatusChanged can resume tracking.
     */
    boolean adActive = false;
    boolean paused = false;
    boolean adEligible = false;
    /**
     * 15 * 60 * 1000 = 900000, which is fifteen minutes when durations are in milliseconds;
     * shorter videos never get an ad.
     */
    int minDuration = 15 * 60 * 1000;
    private String videoId;
    private String channelId;
    String sourceUrl;
    Context context;
    IMediaControl mediaControl;
    /**
     * Both are replaced on every startTracking, because a cancelled Timer cannot be scheduled
     * again.
     */
    Timer timer;
    TimerTask timerTask;

    public LayerAdObserver(String videoId, String channelId, String sourceUrl, IMediaControl mediaControl, Context context) {
        this.videoId = videoId;
        this.channelId = channelId;
        this.sourceUrl = sourceUrl;
        this.context = context;
        this.mediaControl = mediaControl;

        // Registered once here and never re-registered, so a later resetData keeps using the same
        // listener.
        registerLayoutListener();
    }


    public void resetData(String videoId, String channelId, String sourceUrl) {
        this.videoId = videoId;
        this.channelId = channelId;
        this.sourceUrl = sourceUrl;
        // Clearing eligibility keeps startTracking idle for the new video until its
        // onPrepareComplete runs; the running timer and the existing SDK are not touched here.
        adEligible = false;
    }

    @Override
    public void onStart(MediaPlayer mp) {
        LogUtil.d("LayerAdObserver", "onStart");
        paused = false;
    }

    @Override
    public void onPreparing(MediaPlayer mp) {

    }

    @Override
    public void onPrepareComplete(MediaPlayer mp) {
        LogUtil.d("LayerAdObserver", "onPrepareComplete");
        // For example, a duration of 600000 fails this check and goes to the else branch, while
        // 900000 or more passes.
        if (mediaControl != null && mediaControl.getDuration() >= minDuration) {
            adEligible = true;

            // The SDK is created once and reused for later videos; its layout is sized from the
            // video view's current width and height.
            if (adSdk == null) {
                adSdk = new LayerAdSdk();
                adSdk.initLayout(context, (ViewGroup) mediaControl.getVideoView().getParent(), mediaControl.getVideoView().getWidth(), mediaControl.getVideoView().getHeight());
            }

            // Seeds the width baseline so the layout listener reacts only to later changes.
            lastVideoWidth = mediaControl.getVideoView().getWidth();

            adSdk.initData(videoId, channelId, sourceUrl, mediaControl.getDuration());
            adActive = true;
            startTracking();
        } else {
            adActive = false;
            stopTracking();
        }
    }

    @Override
    public void onSeeking(MediaPlayer mp) {
        LogUtil.d("LayerAdObserver", "onSeeking");
        stopTracking();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LogUtil.d("LayerAdObserver", "onSeekComplete");
        startTracking();
    }

    @Override
    public void onPause(MediaPlayer mp) {
        LogUtil.d("LayerAdObserver", "onPause");
        stopTracking();
        paused = true;
    }

    @Override
    public void onResume(MediaPlayer mp) {
        LogUtil.d("LayerAdObserver", "onResume");
        startTracking();
    }

    @Override
    public void onStop(MediaPlayer mp) {
        LogUtil.d("LayerAdObserver", "onStop");
        stopTracking();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.d("LayerAdObserver", "onCompletion");
        // Clearing both flags makes startTracking and the layout listener no-ops until the next
        // eligible onPrepareComplete.
        adEligible = false;
        adActive = false;
        stopTracking();
    }

    @Override
    public void onProgress(int percent, int position, int duration) {

    }

    @Override
    public void onError(MediaPlayer mp, int type, int what) {
        LogUtil.d("LayerAdObserver", "onError");
        adActive = false;
        // Tears down the whole observer, so after an error adSdk is null and tracking cannot
        // restart.
        closeOnError();
    }

    @Override
    public void onInfo(MediaPlayer mp, int type, int what) {

    }

    @Override
    public void onStatusChanged(MediaPlayer mp, int state) {
        // resume tracking when playback continues after a pause
        if (state == 4 && paused) {
            startTracking();
            paused = false;
            // adActive follows eligibility, so an ineligible video stays inactive even after
            // resuming.
            adActive = adEligible;
        }
    }

    @Override
    public void onAdStatusChanged(int adtype, int state) {
        // Tracking stops here with no restart; the next start comes from a resume, seek
        // completion, status change or prepare.
        if (adtype == 1) {
            stopTracking();
        }
    }

    @Override
    public void onWasuPlayLimit(int platformDeniedFlag, String errCode) {

    }

    @Override
    public void onWasuError(int code, String msg) {
        closeOnError();
    }

    //for traker
    public int getCurrentPosition() {
        // Without a media control the SDK is sent position 0.
        if (mediaControl != null) {
            return mediaControl.getCurrentPosition();
        }
        return 0;
    }

    private void closeOnError() {
        closeObserver();
    }

    private void startTracking() {
        if (!adEligible || adSdk == null) {
            return;
        }
        // Cancels any running timer first, so at most one timer feeds the SDK.
        stopTracking();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // A local copy keeps the null check and the two calls on the same object if adSdk
                // is cleared meanwhile.
                LayerAdSdk sdk = adSdk;
                if (sdk == null) {
                    return;
                }
                // Removing before posting leaves at most one pending poller on the handler queue,
                // even if the handler falls behind the 200 ms ticks.
                sdk.MovieHandler.removeCallbacks(positionPoller);
                sdk.MovieHandler.post(positionPoller);
            }
        };
        // The first tick comes after 100 ms and later ones every 200 ms, which is about five
        // position updates per second.
        timer.schedule(timerTask, 100, 200);
    }

    private void stopTracking() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private Runnable positionPoller = new Runnable() {
        public void run() {
            if (adSdk == null) {
                return;
            }
            Message message = Message.obtain();
            // The position travels in message.what, so the SDK's handler reads it from that field.
            message.what = getCurrentPosition();
            adSdk.MovieHandler.sendMessage(message);
        }

    };

    /**
     * Only width is compared, so a change in height alone does not call switchScreen.
     */
    private int lastVideoWidth = 0;

    private void registerLayoutListener() {
        if (mediaControl != null) {
            ViewTreeObserver vto = mediaControl.getVideoView().getViewTreeObserver();
            try {
                vto.addOnGlobalLayoutListener(layoutListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void unregisterLayoutListener() {
        if (mediaControl != null) {
            ViewTreeObserver vto = mediaControl.getVideoView().getViewTreeObserver();
            try {
                if (layoutListener != null) {
                    // Nulling the field makes a second unregister skip the removal.
                    vto.removeGlobalOnLayoutListener(layoutListener);
                    layoutListener = null;
                }
            } catch (Exception e) {

            }
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            if (mediaControl == null || mediaControl.getVideoView() == null) {
                return;
            }
            int new_w = mediaControl.getVideoView().getWidth();
            // For example, if the width goes from 1080 to 1920 while adActive is set, the SDK gets
            // switchScreen(1920, height) and 1920 becomes the new baseline.
            if (!adActive || new_w == lastVideoWidth) {
                return;
            }
            if (adSdk == null) {
                return;
            }
            int new_h = mediaControl.getVideoView().getHeight();
            LogUtil.d("LayerAdObserver", "onGlobalLayout" + " w=" + new_w);
            LogUtil.d("LayerAdObserver", "onGlobalLayout" + " h=" + new_h);
            adSdk.switchScreen(new_w, new_h);
            lastVideoWidth = new_w;
        }

    };

    public void closeObserver() {
        LogUtil.d("LayerAdObserver", "closeObserver");
        // Tracking stops first so no poll reaches the SDK while it is being closed.
        stopTracking();
        if (mediaControl != null) {
            mediaControl.removeObserver(this);
        }
        unregisterLayoutListener();
        if (adSdk != null) {
            adSdk.closeCurrentAd();
            adSdk = null;
        }
    }
}
