/*
 * Plays a VAST video ad with ExoPlayer onto a VastAdSurfaceView and reports progress, start,
 * completion, buffering and errors to a VASTPlayerListener. createExoPlayer builds the player when
 * the surface is created or play is called, and surfaceDestroyed releases it. The inner
 * AdExoPlayerListener turns ExoPlayer state changes into MediaPlayer-style calls to onPrepared,
 * onInfo, onCompletion and onError, and these start and stop the timers. A 500 ms progress tick, a
 * one-shot 5-second start check and a repeating buffer check share playerPosition, prepared and
 * bufferDureationTime, and each one reports PlayerError when it runs out of patience.
 */
package com.nornezo.ad.vast.player;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class VASTExoPlayer extends VASTPlayer implements SurfaceHolder.Callback{

    private String videoUrl = "";
    /**
     * volatile because the timer tasks read it on Timer threads while destroy sets it to null;
     * those tasks copy it to a local before their null check.
     */
    private volatile VASTPlayerListener playerListener;
    private VastAdSurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private String mUserAgent = "";
    Context mContext;
    /**
     * Last known position in ms. pauseView saves it, and onPrepared treats a non-zero value as a
     * resume and seeks back to it.
     */
    private long playerPosition = 0;
    /**
     * Last position sent to the listener; 0 means none has been sent yet.
     */
    private long oldPosition = 0;
    /**
     * Total ms spent buffering since the player was built. Each buffering end adds to it, so the
     * 5-second buffer limit counts all stalls together.
     */
    private long bufferDureationTime = 0;
    /**
     * Set by onPrepared; the 5-second start check reports an error only while it is still false.
     */
    private boolean prepared = false;

    private String DrmLaUrl = "";
    private String DrmToken = "";

    private SimpleExoPlayer mInternalPlayer;

    private AdExoPlayerListener mPlayerEventListener = new AdExoPlayerListener();

    private static final String TAG = "VASTExoPlayer";

    /**
     * Number of consecutive progress ticks in which the position did not move forward.
     */
    private int errorCount = 0;

    private int videoWidth = 0;
    private int videoHeight = 0;

    private void createExoPlayer() {
        if(surfaceView == null) {
            Log.e(TAG, "surfaceview is null");
            return;
        }

        // Broadcasts a pause command on this action so a music service listening for it stops
        // playing audio before the ad starts.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        mContext.sendBroadcast(intent);

        // Releases any earlier player first so only one SimpleExoPlayer exists; the event listener
        // is removed in release and added again after reset.
        release();

        prepared = false;
        bufferDureationTime = 0;

        // DRM setup needs API 18 and a non-empty DrmToken. Its exceptions are only printed, and
        // setup continues without it.
        if (!TextUtils.isEmpty(DrmToken) && Util.SDK_INT >= 18) {
            try {
                buildDrmSessionManagerV18(getDrmUuid("playready"), DrmLaUrl, null, false);
            } catch (UnsupportedDrmException e) {
                e.printStackTrace();
            } catch (ParserException e) {
                e.printStackTrace();
            }
        }

        BaseMediaSource mediaSource;
        mInternalPlayer = new SimpleExoPlayer.Builder(mContext).build();
        mPlayerEventListener.reset();
        mInternalPlayer.addListener(mPlayerEventListener);
        mInternalPlayer.setAudioAttributes(AudioAttributes.DEFAULT, true);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, mUserAgent);
        // The URL is matched by substring: any URL containing ".m3u8", even in its query, uses
        // HLS; ".mpd" uses DASH; anything else uses progressive download.
        if (videoUrl.contains(".m3u8")) {
            // Chunkless preparation lets HLS prepare from the playlist without first loading media
            // segments.
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(true).createMediaSource(Uri.parse(videoUrl));
        } else if (videoUrl.contains(".mpd")) {
            DefaultDashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(dataSourceFactory);
            mediaSource = new DashMediaSource.Factory(dashChunkSourceFactory, dataSourceFactory).createMediaSource(Uri.parse(videoUrl));
        } else {
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl));
        }

        // The surface is attached before prepare so the first decoded frames have a target.
        setDisplay(surfaceHolder);
        mInternalPlayer.prepare(mediaSource);

        // The start check is armed only after prepare; onPrepared cancels it once the player
        // becomes ready.
        startCheckStreamTimer();
    }

    public VASTExoPlayer(Context context, VastAdSurfaceView surfaceview, VASTPlayerListener listener, String url) {

        this.mContext = context;
        surfaceView = surfaceview;
        playerListener = listener;
        // url must not be null; surrounding spaces are trimmed before it is matched in
        // createExoPlayer.
        videoUrl = url.trim();

        surfaceHolder = surfaceview.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering this callback means the player is built only in surfaceCreated, once the
        // surface exists.
        surfaceHolder.addCallback(this);

        mUserAgent = Util.getUserAgent(mContext, "wasu");

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e(TAG, "surface created");

        createExoPlayer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e(TAG, "surface changed");

        // Resizes only when a player exists and both new dimensions are positive.
        if (mInternalPlayer != null && holder != null) {
            if (width > 0 && height > 0) {
                Log.d(TAG, "surfaceChanged: change surface to " + width + " X " + height);
                surfaceHolder.setFixedSize(width, height);
                setDisplay(surfaceHolder);
            }
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(TAG, "surface destroyed");
        // Stops all three timers before releasing the player. playerPosition is kept, so a
        // recreated surface makes onPrepared seek back to it.
        stopTimer();
        stopCheckBufferTimer();
        stopCheckStreamTimer();

        release();
    }

    @Override
    protected void onTimerTick() {
        if (mediaTimerNeedStop) {
            return;
        }
        try {
            playerPosition = mInternalPlayer.getCurrentPosition();

            // On the first report, a position at or past a duration longer than 3000 ms is sent as
            // 0 and oldPosition stays 0, so the next tick tries again. Otherwise the position is
            // sent and recorded.
            if (oldPosition == 0) {
                if (mInternalPlayer.getDuration() > 3000 && playerPosition >= mInternalPlayer.getDuration()) {
                    playerListener.PlayerProgressChanged(this, 0);
                } else {
                    playerListener.PlayerProgressChanged(this, (int) playerPosition);
                    oldPosition = playerPosition;
                }
                Log.d(TAG, "onTimerTick playerPosition=" + playerPosition);
            } else {
                // A position that does not pass oldPosition counts as a stall, and the last good
                // position is sent again. On exactly the fifth stall in a row (about 2.5 s at 500
                // ms ticks) PlayerError fires once; any forward move resets the count.
                if (playerPosition <= oldPosition) {
                    errorCount++;
                    playerListener.PlayerProgressChanged(this, (int) oldPosition);

                    Log.e(TAG, "onTimerTick errorCount=" + errorCount);
                    if ((playerListener != null) & (errorCount == 5)) {
                        playerListener.PlayerError(this);
                    }
                } else {
                    playerListener.PlayerProgressChanged(this, (int) playerPosition);
                    oldPosition = playerPosition;
                    errorCount = 0;
                }
            }

            // Re-posts the tick every 500 ms. An exception earlier in the block, such as a null
            // player after release, is caught and the tick is not posted again.
            if (mediaTimerHandler != null) {
                mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
                mediaTimerHandler.postDelayed(mediaTimerRunnable, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void resumeView() {
        if(mInternalPlayer != null) {
            mInternalPlayer.setPlayWhenReady(true);
            startTimer();
        }
    }

    @Override
    public void destroy() {

        Log.d(TAG, "destroy" + playerPosition);
        stop();
        release();

        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }

        if(mediaTimerHandler != null) {
            mediaTimerHandler.removeCallbacksAndMessages(null);
            mediaTimerHandler = null;
        }
        playerListener = null;
    }

    public boolean isPlaying() {
        if (mInternalPlayer == null) {
            return false;
        }

        // Counts as playing only while buffering or ready with playWhenReady set; idle and ended
        // always give false.
        int state = mInternalPlayer.getPlaybackState();
        switch (state) {
            case Player.STATE_BUFFERING:
            case Player.STATE_READY:
                return mInternalPlayer.getPlayWhenReady();
            case Player.STATE_IDLE:
            case Player.STATE_ENDED:
            default:
                return false;
        }
    }

    @Override
    public void stop() {

        stopTimer();
        stopCheckBufferTimer();
        stopCheckStreamTimer();
        playerPosition = 0;
        bufferDureationTime = 0;
        buffStartTime = 0;
        oldPosition = 0;

        // Only a playing player is stopped here; a paused one is left for release to tear down.
        if(isPlaying()) {
            mInternalPlayer.stop();
        }
    }

    @Override
    public void pauseView() {
        stopTimer();
        stopCheckBufferTimer();

        if(mInternalPlayer != null) {
            // Saves the position before pausing so a rebuilt player can seek back to it in
            // onPrepared.
            playerPosition = mInternalPlayer.getCurrentPosition();

            mInternalPlayer.setPlayWhenReady(false);
        }
    }

    public int getVideoWidth()
    {
        if(mInternalPlayer == null || mInternalPlayer.getVideoFormat() == null) {
            return 0;
        }

        // The video format is null until ExoPlayer has chosen a video track format, and 0 is
        // returned then.
        return mInternalPlayer.getVideoFormat().width;
    }

    public int getVideoHeight() {
        if(mInternalPlayer == null || mInternalPlayer.getVideoFormat() == null) {
            return 0;
        }

        return mInternalPlayer.getVideoFormat().height;
    }

    @Override
    public void resize(int width, int height) {

    }

    private void start() {
        if(mInternalPlayer != null) {
            mInternalPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Called with null by AdExoPlayerListener on the first READY state of each prepare.
     */
    public void onPrepared(MediaPlayer mPlayer) {

        stopCheckStreamTimer();

        if (mInternalPlayer == null) {
            return;
        }

        videoWidth = getVideoWidth();
        videoHeight = getVideoHeight();

        surfaceView.setmVideoHeight(videoHeight);
        surfaceView.setmVideoWidth(videoWidth);
        Log.d(TAG, "media width/height/duration " + videoWidth + "/" + videoHeight + "/" + mInternalPlayer.getDuration());

        // A fixed size is set only when both dimensions are known; otherwise the holder keeps its
        // current size.
        if (0 < videoWidth && 0 < videoHeight) {
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
        }

        prepared = true;
        start();
        // A non-zero saved position means a resume: the player seeks there and PlayerStarted is
        // not sent again.
        if (playerPosition != 0) {
            mInternalPlayer.seekTo(playerPosition);
        } else {
            playerListener.PlayerStarted(this);
        }
        startTimer();

    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    /**
     * Stops the progress and buffer timers; the start check was already cancelled in onPrepared.
     */
    public void onCompletion(MediaPlayer mp) throws IllegalStateException {
        Log.d(TAG, "media completed");
        stopTimer();
        stopCheckBufferTimer();
        playerListener.PlayerCompleted(this);
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "media onError");
        stopTimer();
        stopCheckBufferTimer();
        playerListener.PlayerError(this);

        // The result is ignored by the only caller, onPlayerError.
        return false;
    }

    long buffStartTime = 0;
    /**
     * Buffering start arms the buffer check, which records buffStartTime. Buffering end adds this
     * stall's length to the total. For example, stalls of 2000 and 1500 ms give 3500, so a third
     * stall reports an error after 1500 ms.
     */
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START :
                Log.i(TAG, "MEDIA_INFO_BUFFERING_START :" + extra);
                playerListener.PlayershowBuffer();
                startCheckBufferTimer();

                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.i(TAG, "MEDIA_INFO_BUFFERING_END :" + extra);
                playerListener.PlayerHideBuffer();
                // When buffStartTime is 0, for example after stop has reset it, the stall counts
                // as zero length instead of adding the whole clock value.
                if (buffStartTime == 0) {
                    buffStartTime = System.currentTimeMillis();
                }
                bufferDureationTime = bufferDureationTime + (System.currentTimeMillis() - buffStartTime);
                stopCheckBufferTimer();
                break;
            default:
                break;
        }

        return false;
    }

    private Timer timer = null;
    private TimerTask task = null;
    private Timer bufferTimer = null;
    private TimerTask bufferTask = null;
    /**
     * The 5-second start check uses timer and task; the buffer check uses bufferTimer and
     * bufferTask, so starting or stopping one does not cancel the other.
     */
    private void startCheckStreamTimer() {
        stopCheckStreamTimer();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {

                if (!prepared) {
                    Log.e(TAG, "5 second arrived");
                    VASTPlayerListener listener = playerListener;
                    if (listener != null)
                        listener.PlayerError(VASTExoPlayer.this);
                }
            }
        };
        // Runs once after 5000 ms on the Timer thread; if onPrepared has not run by then,
        // PlayerError is sent.
        timer.schedule(task, 5000);
    }

    private void stopCheckStreamTimer() {

        Log.e(TAG, "stopCheckTimer");
        if (task != null) {

            task.cancel();
            task = null;
        }
        if (timer != null) {

            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void play(String url) {

        Log.e(TAG, url);
        this.videoUrl = url;
        createExoPlayer();
    }

    @Override
    public  boolean isCompatibleWith(String url) {
        return false;
    }

    /**
     * After release the field is null, and the other methods check for null before using the
     * player.
     */
    public void release() {
        if (mInternalPlayer != null) {
            mInternalPlayer.release();
            mInternalPlayer.removeListener(mPlayerEventListener);
            mInternalPlayer = null;
        }
    }

    private void startCheckBufferTimer() {
        stopCheckBufferTimer();

        // This start time is what the buffer task and the buffering-end branch of onInfo measure
        // the current stall from.
        buffStartTime = System.currentTimeMillis();
        Log.e(TAG, "startCheckSBufferTimer buffStartTime=" + buffStartTime);
        bufferTimer = new Timer();
        bufferTask  =  new TimerTask() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - buffStartTime + bufferDureationTime >= 5000) {
                    Log.e(TAG, "buffer 5 seconds arrived");
                    VASTPlayerListener listener = playerListener;
                    if (listener != null)
                        listener.PlayerError(VASTExoPlayer.this);
                }
            }
        };
        // Runs at once and then every 500 ms, sending PlayerError on each run past the limit until
        // stopCheckBufferTimer cancels it.
        bufferTimer.schedule(bufferTask, 0, 500);
    }

    private void stopCheckBufferTimer() {
        if (bufferTask != null) {
            Log.e(TAG, "stopCheckBufferTimer");
            bufferTask.cancel();
            bufferTask = null;
        }
        if (bufferTimer != null) {

            bufferTimer.cancel();
            bufferTimer = null;

        }
    }

    public void setDisplay(SurfaceHolder holder) {
        if (mInternalPlayer != null)
            mInternalPlayer.setVideoSurface(holder.getSurface());
    }

    private DrmSessionManager buildDrmSessionManagerV18(UUID uuid,
                                                                              String licenseUrl, String[] keyRequestPropertiesArray, boolean multiSession)
            throws UnsupportedDrmException {
        // License requests go over HTTP to licenseUrl with mUserAgent. The headers set below carry
        // the content type, the SOAPAction value and DrmToken.
        HttpMediaDrmCallback drmCallback =
                new HttpMediaDrmCallback(licenseUrl, true, new DefaultHttpDataSourceFactory(mUserAgent, null));

        drmCallback.setKeyRequestProperty("Content-Type", "text/xml");
        drmCallback.setKeyRequestProperty("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
        drmCallback.setKeyRequestProperty("ExpressPlayToken", DrmToken);

        // last argument: initial DRM request retry count
        return new DefaultDrmSessionManager(uuid, FrameworkMediaDrm.newInstance(uuid),
                drmCallback, null, multiSession, 1);
    }

    private UUID getDrmUuid(String typeString) throws ParserException {
        // Names are lowercased with Locale.US so the device locale cannot change the match. Any
        // other string is parsed as a UUID, and a parse failure becomes a ParserException.
        switch (typeString.toLowerCase(java.util.Locale.US)) {
            case "widevine":
                return C.WIDEVINE_UUID;
            case "playready":
                return C.PLAYREADY_UUID;
            case "clearkey":
                return C.CLEARKEY_UUID;
            default:
                try {
                    return UUID.fromString(typeString);
                } catch (RuntimeException e) {
                    throw new ParserException("Unsupported drm type: " + typeString);
                }
        }
    }

    /**
     * Adapts ExoPlayer state callbacks to the MediaPlayer-style methods of the outer class,
     * keeping flags so each buffering start gets exactly one end and each ready phase gets exactly
     * one onPrepared.
     */
    public class AdExoPlayerListener implements Player.Listener {

        /**
         * True from a BUFFERING state until the next READY or ENDED, when the matching buffering
         * end is sent.
         */
        private boolean mIsBuffering = false;
        /**
         * Limits onPrepared to once per ready phase; it is cleared on ENDED and IDLE so a later
         * READY prepares again.
         */
        private boolean mIsNotifyReady = false;
        private Timeline.Period mLastPeriod;
        private Timeline.Period mCurPeriod;
        private long mWindowPositionBase = 0;

        public void reset() {
            mIsBuffering = false;
            mIsNotifyReady = false;
            mLastPeriod = null;
            mCurPeriod = null;
            mWindowPositionBase = 0;
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.d(TAG, "playbackState=" + playbackState);
            // The buffering end is handled before the READY case, so on BUFFERING then READY the
            // buffer check stops before onPrepared runs.
            if (mIsBuffering) {
                switch (playbackState) {
                    case Player.STATE_READY:
                    case Player.STATE_ENDED:
                        onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                        mIsBuffering = false;
                        break;
                    default:
                        break;
                }
            }

            switch (playbackState) {
                case Player.STATE_READY:
                    if (!mIsNotifyReady) {
                        onPrepared(null);
                        mIsNotifyReady = true;
                    }
                    break;
                case Player.STATE_BUFFERING:
                    // Each BUFFERING report calls onInfo, which restarts the buffer timer and
                    // resets buffStartTime.
                    onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                    mIsBuffering = true;
                    break;
                case Player.STATE_ENDED:
                    onCompletion(null);
                    mIsNotifyReady = false;
                    break;
                case Player.STATE_IDLE:
                    mIsNotifyReady = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Every ExoPlayer error goes through onError, which stops the timers and sends
            // PlayerError.
            VASTExoPlayer.this.onError(null, 0, 0);
        }

    }
}
