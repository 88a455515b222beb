/*
 * Wraps Android's MediaPlayer behind BasePlayer and keeps its own play state alongside the native
 * player's. play() stores the request, and in mode 0 it builds a SystemVideoView and waits for
 * surfaceCreated before calling startPlay; in other modes it calls startPlay at once. startPlay
 * creates a fresh MediaPlayer, sets the source, display and stream type, and prepares it either
 * synchronously or asynchronously. preparedListener then records the audio tracks, applies the
 * start position and starts playback. A Handler on the constructing thread retries prepareAsync
 * and handles the prepare-timeout message. Errors, completion and surface destruction all go
 * through reset or release, which drop pending handler messages.
 */
package com.valsaro.base.player;

import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.valsaro.base.log.LogManager;
import com.valsaro.base.log.SdkLogger;
import com.valsaro.base.utils.AppContext;
import com.valsaro.base.widget.SystemVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The class is its own OnInfoListener, so init registers `this` instead of a separate field.
 */
public class SystemPlayer extends BasePlayer implements MediaPlayer.OnInfoListener {

    private static final String TAG = "SystemPlayer";

    /**
     * Start offset taken from setDataSource and used once by onPrepared, which zeroes it so a
     * later prepare does not seek again.
     */
    private int mStartPos = 0;
    /**
     * Indices into getTrackInfo() of audio tracks, rebuilt on each prepare; while empty,
     * selectAudioTrack skips its index check.
     */
    private List<Integer> mAudioTrackIndexList = new ArrayList<Integer>();

    public SystemPlayer() {
        super();
        setType(0);
    }

    private static final int DELAY_TIME = 1000;
    private static final int PREPARE_ASYNC_TIME_OUT = 10000;

    private static final int MSG_PREPARE_ASYNC_TIME_OUT = 20001;
    private static final int MSG_DELAY_PREPARE = 20002;

    private MediaPlayer mMediaPlayer;
    private SystemVideoView mVideoView;

    private String mUri;

    /**
     * Start position handed to setDataSource and prepare by startPlay; surfaceDestroyed overwrites
     * it with the current position.
     */
    private int mStart;

    private int mVideoType;

    private int mDecodeType;

    private boolean isAsync;

    private int isDRM; // 是否DRM加密

    private void startPrepareAsyncTimeOutMonitor() {
        LogManager.d(TAG, "startPrepareAsyncTimeOutMonitor");
        removeTimeOutMessage();
        handler.sendEmptyMessageDelayed(MSG_PREPARE_ASYNC_TIME_OUT, PREPARE_ASYNC_TIME_OUT);
    }

    /**
     * The hasMessages check only decides whether to log; removeMessages alone would be harmless
     * when nothing is queued.
     */
    private void removeTimeOutMessage() {
        if (handler.hasMessages(MSG_PREPARE_ASYNC_TIME_OUT)) {
            LogManager.d(TAG, "remove MSG_PREPARE_ASYNC_TIME_OUT message");
            handler.removeMessages(MSG_PREPARE_ASYNC_TIME_OUT);
        }
    }

    /**
     * A timeout that arrives after onPrepared finds the state no longer preparing and does
     * nothing; only a prepare still pending is turned into an error.
     */
    private void prepareAsyncTimeOutMonitor() {
        LogManager.d(TAG, "prepareAsyncTimeOutMonitor :: isPreparing() : " + isPreparing());
        if (isPreparing()) {
            LogManager.e(TAG, "prepareAsyncTimeOutMonitor, playerError! ");
            playerError();
        }
    }

    /**
     * Built without an explicit Looper, so messages run on the thread that constructed this
     * player, the same thread that touches mMediaPlayer.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PREPARE_ASYNC_TIME_OUT:
                    prepareAsyncTimeOutMonitor();
                    break;
                case MSG_DELAY_PREPARE:
                    LogManager.d(TAG, "MSG_DELAY_PREPARE");
                    // retry until the data source has been set
                    if (!mIsDataSeted) {
                        // Checks again every DELAY_TIME (1000 ms) and keeps looping while the flag
                        // stays false.
                        sendEmptyMessageDelayed(MSG_DELAY_PREPARE, DELAY_TIME);
                    } else {
                        try {
                            LogManager.d(TAG, "MSG_DELAY_PREPARE prepare");
                            // A failure here goes through playerError, which resets and reports
                            // the error, because no caller is left to catch it.
                            mMediaPlayer.prepareAsync();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            playerError();
                        }
                    }
                    break;
            }
        };
    };
    /**
     * Set after any reset so getDuration returns 0 instead of querying an idle player;
     * setDataSource clears it again.
     */
    boolean mIsReseted = false;

    /**
     * Called by every startPlay, so each playback gets a new MediaPlayer wired to the same
     * listener fields.
     */
    private void init() {
        SdkLogger.d("initSystemPlayer");
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnBufferingUpdateListener(bufferUpdateListener);
        mMediaPlayer.setOnCompletionListener(completeListener);
        mMediaPlayer.setOnErrorListener(errorListener);
        mMediaPlayer.setOnPreparedListener(preparedListener);
        mMediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        mMediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
        mMediaPlayer.setOnInfoListener(this);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mMediaPlayer.setDisplay(holder);
    }

    @Override
    public void prepare(int sec) throws IOException, IllegalStateException {
        LogManager.d(TAG, "prepare, sec:" + sec);
        // State is set to preparing before the blocking prepare(); onPrepared then moves it on to
        // prepared.
        setPlayState(STATE_PREPARING);
        mMediaPlayer.prepare();
    }

    @Override
    public void prepareAsync(int sec) throws IllegalStateException {
        LogManager.d(TAG, "prepareAsync, sec:" + sec);
        setPlayState(STATE_PREPARING);
        try {
            mMediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            // prepareAsync is not allowed in the player's current state, so the call is handed to
            // the handler, which retries it once mIsDataSeted is true.
            handler.sendEmptyMessage(MSG_DELAY_PREPARE);
        }
    }

    @Override
    public void start() throws IllegalStateException {
        LogManager.d(TAG, "start");
        // Already playing: only the tracked state is brought in line and the native player is left
        // alone.
        if (isPlaying()) {
            setPlayState(STATE_PLAYING);
            return;
        }
        mMediaPlayer.start();
        setPlayState(STATE_PLAYING);
    }

    @Override
    public void stop() {
        LogManager.d(TAG, "stop");
        try {
            // MediaPlayer.stop is not a valid call while preparing, so it is skipped there and
            // reset alone returns the player to idle.
            if (!isPreparing()) {
                mMediaPlayer.stop();
            }
            setPlayState(STATE_STOPPED);
            mMediaPlayer.reset();
            mIsReseted = true;
        } catch (IllegalStateException e) {
            LogManager.e(TAG, e.toString());
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        LogManager.d(TAG, "pause");
        // Pausing when not playing is a no-op, so the state never becomes PAUSED from preparing or
        // stopped.
        if (!isPlaying())
            return;
        mMediaPlayer.pause();
        setPlayState(STATE_PAUSED);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        LogManager.d(TAG, "seekTo, msec:" + msec);
        // Seeks that land within the last 5000 ms are pulled back to 29000 ms before the end, but
        // never before 0. For example, with a duration of 600000, a seek to 597000 goes to 571000.
        if (msec >= getDuration() - 5000) {
            // When getDuration returns 0 (state not playing, paused or prepared, or after a
            // reset), every msec passes the check and becomes max(0, -29000) = 0. onPrepared seeks
            // while the state is PREPARED so that the real duration is used.
            msec = Math.max(0, getDuration() - 29000);
        }
        mMediaPlayer.seekTo(msec);
    }

    @Override
    public void selectAudioTrack(int index) {
        // Track APIs need API 16; on older versions the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                // An empty list passes any index straight to selectTrack, whose exceptions are
                // only logged.
                if (mAudioTrackIndexList.size() > 0) {
                    if (!mAudioTrackIndexList.contains(index)) {
                        SdkLogger.w("invalid index,audioTrackCount=" + mAudioTrackIndexList.size());
                        return;
                    }
                }
                mMediaPlayer.selectTrack(index);
            } catch (Exception e) {
                SdkLogger.e("select error", e);
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        int cp = 0;
        // Position is read only in active states; a value of Integer.MAX_VALUE from the player is
        // reported as 0.
        if (isPlaying() || isPaused() || isPrepared()) {
            cp = mMediaPlayer.getCurrentPosition();
            if (cp == Integer.MAX_VALUE)
                cp = 0;
        }
        return cp;
    }

    @Override
    public int getDuration() {
        LogManager.d(TAG, "state=" + getPlayState());
        int duration = 0;
        if (isPlaying() || isPaused() || isPrepared()) {
            if (!mIsReseted) {
                duration = mMediaPlayer.getDuration();
            }
        }
        return duration;
    }

    @Override
    public int getCurrentSpeed() {
        return 0;
    }

    @Override
    public int getVolume() {
        return 0;
    }

    /**
     * Frees the native player, then clears every queued handler message, including delayed-prepare
     * retries, so none runs against a released player.
     */
    @Override
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        unRegisterListeners();
        setPlayState(STATE_STOPPED, false);
        removeTimeOutMessage();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void reset() {
        // Exceptions from reset are swallowed. Auto-play is turned back on, so the next prepare
        // starts playback unless a caller disables it again.
        try {
            mMediaPlayer.reset();
            mIsReseted = true;
        } catch (Exception e) {
            LogManager.d(TAG, e.getMessage());
        }
        setAutoPlay(true);
        setPlayState(STATE_STOPPED, false);
        removeTimeOutMessage();
    }

    /**
     * Reports fixed codes 1 and 888, which keeps it apart from startPlay's 0, 0 and from native
     * errors passed through errorListener.
     */
    private void playerError() {
        reset();
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(this, 1, 888);
        }
    }

    @Override
    public int setPlayRate(int playRate) {
        return 0;
    }

    @Override
    public void setAudioStreamType(int stream) {
        mMediaPlayer.setAudioStreamType(stream);
    }

    boolean mIsDataSeted = false;

    @Override
    public void setDataSource(String path, int startPos, int videoType, int decodeType, int isDRM)
            throws IllegalArgumentException, IllegalStateException, IOException {
        LogManager.d(TAG, "path:" + path + ",startPos:" + startPos + ",videoType:" + videoType + ",decodeType:" + decodeType);
        LogManager.d(TAG, "path:" + path);
        // Cleared before the call, so if setDataSource throws, the flag stays false and the
        // handler's retry loop keeps waiting.
        mIsDataSeted = false;
        mMediaPlayer.setDataSource(path);
        LogManager.d(TAG, "already setdatasource");
        mIsReseted = false;
        mIsDataSeted = true;
        mStartPos = startPos;
    }

    @Override
    public void setVolume(Float leftVolume, Float rightVolume) {
        mMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * The client's onPrepared runs after the track list is cleared but before it is refilled. A
     * selectAudioTrack made inside that callback therefore skips the index check.
     */
    final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            setPlayState(STATE_PREPARED);
            mAudioTrackIndexList.clear();

            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(SystemPlayer.this);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                MediaPlayer.TrackInfo[] info = mMediaPlayer.getTrackInfo();
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                        mAudioTrackIndexList.add(i);
                    }
                }
            }
            LogManager.d(TAG, "onPrepared, autoPlay:" + mAutoPlay);
            // With auto-play off, the state reads PAUSED, and mStartPos is left unapplied and
            // unchanged.
            if (!mAutoPlay) {
                setPlayState(STATE_PAUSED);
                return;
            }
            // For example, a start position of 120000 ms is applied here and then zeroed. A later
            // reset and prepare on the same object will not seek back to it.
            if (mStartPos > 0) {
                seekTo(mStartPos);
                mStartPos = 0;
            }
            start();
        }
    };

    /**
     * The surface is shrunk to 1x1 and the player reset, which sets the state to STOPPED. Then the
     * client is told, and the state is set to COMPLETED last, so COMPLETED is what remains.
     */
    final MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            LogManager.d(TAG, "onCompletion");
            if (mVideoView != null) {
                mVideoView.getHolder().setFixedSize(1, 1);
            }

            reset();

            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(SystemPlayer.this);
            }
            setPlayState(STATE_COMPLETED);

        }
    };

    final MediaPlayer.OnBufferingUpdateListener bufferUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            LogManager.d(TAG, "onBufferingUpdate, percent:" + percent);
        }
    };

    final MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            LogManager.d(TAG, "onSeekComplete");
            // A seek finishing while paused moves the state to PREPARED, not back to PAUSED.
            if (!isPlaying()) {
                setPlayState(STATE_PREPARED);
            }
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(SystemPlayer.this);
            }
        }
    };

    final MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer m, int width, int height) {
            LogManager.d(TAG, "onVideoSizeChanged, width:" + width + ", height:" + height);
            if (mVideoView != null) {
                mVideoView.onVideoSizeChanged(SystemPlayer.this, width, height);
            }
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(SystemPlayer.this, width, height);
            }

        }
    };

    /**
     * The player is reset before the client hears of the error. Returning true when no listener is
     * set marks the error as handled, so MediaPlayer does not go on to call the completion
     * listener.
     */
    final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogManager.d(TAG, "onError, what:" + what + ", extra:" + extra);
            reset();

            if (mOnErrorListener != null) {
                return mOnErrorListener.onError(SystemPlayer.this, what, extra);
            } else {
                return true;
            }

        }
    };

    /**
     * Arguments are stored in fields because in mode 0 startPlay runs later, from surfaceCreated.
     */
    @Override
    public void play(String url, int start, int videoType, boolean isAsync, int decodeType, int drm)
            throws IllegalArgumentException, IllegalStateException, IOException {
        mUri = url;
        mStart = start;
        mVideoType = videoType;
        mDecodeType = decodeType;
        this.isAsync = isAsync;
        needStart = true;
        if (mMode == 0) {
            SystemVideoView videoView = new SystemVideoView(AppContext.getContext());
            videoView.getHolder().addCallback(mSHCallback);
            videoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mVideoView = videoView;
            if (null != mOnVideoViewBuildListener) {
                mOnVideoViewBuildListener.onBuild(videoView);
            }
        } else {
            startPlay();
        }

    }

    /**
     * Set by play and cleared by surfaceDestroyed, so a surface created again afterwards does not
     * restart playback unless play is called again.
     */
    private boolean needStart = false;

    private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            LogManager.d(TAG, "surfaceChanged, width:" + w + ", height:" + h);
            try {
                // The display is attached again on size change only for one manufacturer, and
                // there only for a given model or API level 15; IllegalStateException is ignored.
                if (Build.MANUFACTURER.startsWith("Hisense")) {
                    if (Build.MODEL.equals("VIDAA_TV") || (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {// 15是Android4.0.3
                        if (mMediaPlayer != null && holder != null) {
                            mMediaPlayer.setDisplay(holder);
                        }
                    }
                }
            } catch (IllegalStateException e) {
            }

        }

        public void surfaceCreated(SurfaceHolder holder) {
            LogManager.d(TAG, "surfaceCreated");
            if (needStart) {
                startPlay();
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            LogManager.d(TAG, "surfaceDestroyed");
            // The position must be read before release, because getCurrentPosition needs the
            // player in an active state.
            mStart = getCurrentPosition();
            SurfaceHolder sh = mVideoView.getHolder();
            // After the surface is shrunk, it is painted black so the last video frame is not left
            // on screen.
            sh.setFixedSize(0, 0);

            try {
                Canvas canvas = sh.lockCanvas();
                if (null != canvas) {
                    canvas.drawColor(Color.BLACK);
                    sh.unlockCanvasAndPost(canvas);
                }

            } catch (SurfaceHolder.BadSurfaceTypeException e) {
                LogManager.d(TAG, e.toString());

            }
            // release clears the handler and the listeners. needStart is dropped afterwards, so a
            // new surface waits for another play().
            release();
            needStart = false;
        }
    };

    /**
     * Any IllegalArgumentException, IllegalStateException or IOException from setup ends in reset
     * and an onError(0, 0). prepareAsync catches its own IllegalStateException, so that case falls
     * into the handler retry instead.
     */
    void startPlay() {
        boolean needThrowDefaultException = false;
        init();
        try {
            setDataSource(mUri, mStart, mVideoType, mDecodeType, isDRM);
            // Only mode 0 has a view of its own; other modes need setDisplay called separately.
            if (mMode == 0) {
                setDisplay(mVideoView.getHolder());
            }
            int audioType = AudioManager.STREAM_MUSIC;
            setAudioStreamType(audioType);
            setScreenOnWhilePlaying(true);
            if (isAsync) {
                prepareAsync(mStart);
            } else {
                prepare(mStart);
            }

        } catch (IllegalArgumentException e) {
            SdkLogger.e(e.toString(), e);
            needThrowDefaultException = true;
        } catch (IllegalStateException e) {
            SdkLogger.e(e.toString(), e);
            needThrowDefaultException = true;
        } catch (IOException e) {
            SdkLogger.e(e.toString(), e);
            needThrowDefaultException = true;
        }

        if (needThrowDefaultException) {
            reset();
            if (null != mOnErrorListener) {
                mOnErrorListener.onError(SystemPlayer.this, 0, 0);
            }
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        LogManager.i(TAG, "onInfo jni_java onInfo what:" + what + " extra:" + extra);
        switch (what) {
        case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
            break;
        // Buffering start passes the raw extra value to the listener, while buffering end always
        // reports 100, and only in active states.
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            if (mOnBufferedListener != null) {
                mOnBufferedListener.onBuffered(this, extra);
            }
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            if (isPlaying() || isPaused() || isPrepared()) {
                if (mOnBufferedListener != null) {
                    mOnBufferedListener.onBuffered(this, 100);
                }
            }
            break;
        default:
            if (what == MediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
                LogManager.d(TAG, "[onInfo]duration:" + mp.getDuration());
            }
            break;
        }
        // Returning false leaves the info event marked as not handled here.
        return false;
    }
}
