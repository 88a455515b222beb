/*
 * Hosts a media player on a SurfaceView and tracks two states: playerState, what the player has
 * reached, and targetState, what the caller asked for. setVideoPath stores the URI and target, and
 * openVideo builds the player chosen by preferPlayer only once both a URI and a surface holder
 * exist, so opening may wait for surfaceCreated. Player callbacks pass through internal listeners
 * that update state before forwarding to the caller's listeners. Seeks requested before
 * preparation wait in seekWhenReady, and surfaceDestroyed saves the position and releases the
 * player so the next surface can reopen it.
 */
package com.media;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.media.exoplayer.WasuExoPlayer;
import com.media.exoplayerV2.WasuExoPlayerV2;
import com.media.extra.ExoPayload;
import com.media.mtkplayer.MTKPlayer;
import com.media.systemplayer.SystemPlayer;
import com.setting.WSetting;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Map;

public class VideoViewInternal extends SurfaceView implements IVideoView {
    /**
     * Tag for every Log call here; mutable but never reassigned in this class.
     */
    private String logTag = "VideoView";
    private Uri uri;
    private Map<String, String> headers;
    /**
     * Opaque extra set through setConfig("player.payload"); it is used only by the default player
     * branch of openVideo, and only when it is an ExoPayload.
     */
    private Object payload;
    private PreferPlayer preferPlayer = PreferPlayer.DEFAULT;
    private ScaleType scaleType = ScaleType.fitXY;
    /**
     * DRM values are read when openVideo builds the player, so they must be set through setConfig
     * before the video is opened to take effect.
     */
    private String drmLaurl = "";
    private String drmToken = "";

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * playerState follows what the player has actually reached; targetState holds what the caller
     * wants, so callbacks that arrive later can finish a start or pause requested earlier.
     */
    private int playerState = STATE_IDLE;
    private int targetState = STATE_IDLE;

    private SurfaceHolder surfaceHolder = null;
    private IMediaPlayer mediaPlayer = null;
    private int videoWidth;
    private int videoHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private int bufferPercentage;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnInfoListener infoListener;
    /**
     * Pending seek in milliseconds, applied after preparation; 0 means no seek is pending, so a
     * deferred seek to position 0 is the same as none.
     */
    private int seekWhenReady;
    /**
     * These flags start false and are set to true in onPrepared; nothing in this class sets them
     * back to false, even when a new video is opened.
     */
    private boolean canPause;
    private boolean canSeekBackward;
    private boolean canSeekForward;

    public VideoViewInternal(Context context) {
        super(context);
        initVideoView();
    }

    public VideoViewInternal(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView();
    }

    public VideoViewInternal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The superclass constructor runs first, then this always throws, so no instance can be
        // built through this three-argument form.
        throw new UnsupportedOperationException("not support create in xml");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the spec size for EXACTLY and AT_MOST and the video size for
        // UNSPECIFIED, so before any video size is known (0x0) the view takes whatever the parent
        // offers.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {

            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            // fitXY fills the spec and may stretch the picture; normal uses the video's own pixel
            // size and ignores the spec; any other scale type falls through to the aspect-ratio
            // code below.
            if (scaleType == ScaleType.fitXY) {
                width = widthSpecSize;
                height = heightSpecSize;
                setMeasuredDimension(width, height);
                return;
            } else if (scaleType == ScaleType.normal) {
                width = videoWidth;
                height = videoHeight;
                setMeasuredDimension(width, height);
                return;
            }

            // for compatibility, we adjust size based on aspect ratio
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                //超出控件的尺寸处理，确保不铺满
                if (videoWidth * heightSpecSize < videoHeight * widthSpecSize) {
                    //原始比例<当前比例，高满屏，宽等比
                    width = videoWidth * heightSpecSize / videoHeight;
                } else if (videoWidth * heightSpecSize > videoHeight * widthSpecSize) {
                    //原始比例>当前比例，宽满屏，高等比
                    height = videoHeight * widthSpecSize / videoWidth;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                //宽度精确，高度不确定
                height = videoHeight * widthSpecSize / videoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                //高度精确，宽度不确定
                width = videoWidth * heightSpecSize / videoHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                }
            } else {
                // Both dimensions are loose: start from the video size and shrink it to each
                // AT_MOST bound, keeping the ratio. Example: a 1920x1080 video with AT_MOST
                // 800x600 becomes 1066x600 after the height bound and then 800x450 after the width
                // bound.
                width = videoWidth;
                height = videoHeight;
                if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                    width = videoWidth * height / videoHeight;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                    height = videoHeight * width / videoWidth;
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    private void initVideoView() {
        // Makes the view fill its parent; onMeasure then picks the final size from the scale type.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        videoWidth = 0;
        videoHeight = 0;
        /*优先使用surface*/
        getHolder().addCallback(surfaceCallback);
        // Push buffers were required on old platform versions; newer versions set this type
        // automatically and ignore the call.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        playerState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        // Measurement depends on scaleType, so a new layout pass is needed for the change to show.
        requestLayout();
        invalidate();
    }

    @Override
    public void setVideoPath(String path, Map<String, String> headers) {
        setVideoUri(Uri.parse(path), headers);
    }

    private void setVideoUri(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
        // A new source drops any pending seek and asks for preparation; if no surface exists yet,
        // openVideo returns early and surfaceCreated opens the video later.
        seekWhenReady = 0;
        targetState = STATE_PREPARING;
        openVideo();
        requestLayout();
        invalidate();
    }

    @Override
    public void stopPlayback() {
        // Does nothing when no player exists. The finally block clears the player, both states and
        // the URI even when stop or release throws, so a later resume or surfaceCreated will not
        // reopen the old video.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mediaPlayer = null;
                playerState = STATE_IDLE;
                targetState = STATE_IDLE;
                uri = null;
            }
        }
    }

    /**
     * Returns this so calls can be chained; openVideo uses the injected player only when
     * preferPlayer is InjectPlayer, and with any other value releasePlayer releases it and
     * replaces it.
     */
    public VideoViewInternal injectPlayer(IMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        return this;
    }

    private void openVideo() {
        // Both a URI and a surface are needed; whichever of setVideoUri and surfaceCreated comes
        // second performs the open.
        if (uri == null || surfaceHolder == null) {
            return;
        }
        // Idle or error targets mean stopPlayback, a completed release or a failure happened since
        // the last request, so nothing should be reopened.
        if (targetState == STATE_IDLE || targetState == STATE_ERROR
        ) {
            return;
        }
        Log.d(logTag, "openVideo: " + uri.toString());
        Context context = getContext();
        // ask music services to pause playback
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        context.sendBroadcast(intent);
        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        if (preferPlayer == PreferPlayer.InjectPlayer) {
            // An injected player is only reset so the same instance can be reused; for every other
            // type the old player is released and dropped before a new one is built.
            resetPlayer(false);
        } else {
            releasePlayer(false);
        }
        try {
            if (preferPlayer == PreferPlayer.SYSTEM) {
                mediaPlayer = new SystemPlayer(getContext());
            } else if (preferPlayer == PreferPlayer.MTKPlayer) {
                mediaPlayer = new MTKPlayer(getContext());
            } else if (preferPlayer == PreferPlayer.IJKPlayer) {
                try {
                    // The ffplay player is loaded by reflection so it can be left out of the
                    // build; any failure is rethrown as UnsupportedOperationException, which none
                    // of the catch blocks below handle, so it reaches the caller.
                    Class<?> ffplay = Class.forName("com.media.ffplay.ffplay");
                    Constructor<?> constructor = ffplay.getConstructor(Context.class);
                    mediaPlayer = (IMediaPlayer) constructor.newInstance(getContext());
                } catch (Exception e) {
                    throw new UnsupportedOperationException("请添加ffplay扩展", e);
                }
            } else if (preferPlayer == PreferPlayer.EXOPlayer) {
                WasuExoPlayer wasuExoPlayer = new WasuExoPlayer(getContext());
                wasuExoPlayer.setDrmInfo(drmLaurl, drmToken);
                mediaPlayer = wasuExoPlayer;
            } else if (preferPlayer == PreferPlayer.EXOPlayerV2) {
                WasuExoPlayerV2 wasuExoPlayermMediaPlayer_V2 = new WasuExoPlayerV2(getContext());
                wasuExoPlayermMediaPlayer_V2.setDrmInfo(drmLaurl, drmToken);
                mediaPlayer = wasuExoPlayermMediaPlayer_V2;
            } else if (preferPlayer == PreferPlayer.InjectPlayer) {
                if (mediaPlayer == null) {
                    // This IllegalStateException is caught by the last catch block below, which
                    // turns it into MEDIA_ERROR_STATE reported to the error listener.
                    throw new IllegalStateException("播放器注入需在播放前完成！");
                }
            } else {
                //SET EXO default V2
                WasuExoPlayerV2 wasuExoPlayerV2 = new WasuExoPlayerV2(getContext());
                wasuExoPlayerV2.setDrmInfo(drmLaurl, drmToken);
                // Only this default branch passes the payload on; the explicit EXOPlayerV2 branch
                // above does not.
                if (payload != null && payload instanceof ExoPayload) {
                    wasuExoPlayerV2.setExtraPayload((ExoPayload) payload);
                }
                mediaPlayer = wasuExoPlayerV2;
            }
            // The internal listeners are registered before setDataSource and prepareAsync so every
            // callback from preparation reaches the state handling in this class.
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnSeekCompleteListener(internalSeekCompleteListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnInfoListener(internalInfoListener);
            mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
            // Each newly opened source starts at zero buffered until the player reports progress.
            bufferPercentage = 0;
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            // we don't set the target state here either, but preserve the
            // target state that was there before.
            playerState = STATE_PREPARING;
        } catch (IOException e) {
            Log.w(logTag, "Unable to open content: " + uri, e);
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            // When the failure happened while building a non-injected player, mediaPlayer is still
            // null here, because releasePlayer cleared it beforehand.
            internalErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalArgumentException ex) {
            Log.w(logTag, "Unable to open content: " + uri, ex);
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalStateException e) {
            Log.w(logTag, "IllegalStateException: " + uri, e);
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_STATE, 0);
        }
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        infoListener = l;
    }

    /**
     * Resets the player for reuse but keeps the instance and leaves both states unchanged; any
     * IllegalState or IllegalArgument exception is only printed.
     */
    private void resetPlayer(boolean needNewInjection) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With InjectPlayer the instance is reset but kept for reuse; otherwise it is released and
     * cleared. playerState always returns to IDLE, while targetState is cleared only on fullReset,
     * which lets openVideo and resume honour an earlier start().
     */
    private void releasePlayer(boolean fullReset) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setScreenOnWhilePlaying(false);
                mediaPlayer.reset();
                if (preferPlayer != PreferPlayer.InjectPlayer) {
                    mediaPlayer.release();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                if (preferPlayer != PreferPlayer.InjectPlayer) {
                    mediaPlayer = null;
                }
                playerState = STATE_IDLE;
                if (fullReset) {
                    targetState = STATE_IDLE;
                }
            }
        }
    }

    @Override
    public void start() {
        // The player's start is called only once preparation has finished; the target is recorded
        // in every case, so onPrepared or surfaceChanged can start playback later.
        if (isInPlaybackState()) {
            if (playerState != STATE_PLAYING) {
                Log.d(logTag, "mMediaPlayer.start()");
                mediaPlayer.start();
                mediaPlayer.setScreenOnWhilePlaying(true);
                playerState = STATE_PLAYING;
            }
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            // The player's pause is called only if it is actually playing, yet the screen-on flag
            // is turned off in every playback state.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playerState = STATE_PAUSED;
            }
            mediaPlayer.setScreenOnWhilePlaying(false);
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public void suspend() {
        // Keeps targetState, so resume reopens the same URI with the same intent; the playback
        // position is not saved here.
        releasePlayer(false);
    }

    @Override
    public void resume() {
        openVideo();
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            // The player's long duration is cast to int; -1 means no prepared player.
            return (int) mediaPlayer.getDuration();
        }
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        // Before preparation the position is stored and applied by onPrepared or surfaceChanged; a
        // direct seek clears any pending one so it is not applied twice.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenReady = 0;
        } else {
            seekWhenReady = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            // Returns the last percentage from the buffering listener, or 0 when there is no
            // player.
            return bufferPercentage;
        }
        return 0;
    }

    private boolean isInPlaybackState() {
        // True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED, the only states in which the
        // player may be queried or controlled.
        return (mediaPlayer != null &&
                playerState != STATE_ERROR &&
                playerState != STATE_IDLE &&
                playerState != STATE_PREPARING);
    }

    @Override
    public boolean canPause() {
        return canPause;
    }

    @Override
    public boolean canSeekBackward() {
        return canSeekBackward;
    }

    @Override
    public boolean canSeekForward() {
        return canSeekForward;
    }

    @Override
    public void setPreferPlayer(PreferPlayer preferPlayer) {
        // Read only by openVideo, so a change applies to the next video opened or resumed.
        this.preferPlayer = preferPlayer;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int setConfig(String configName, Object configValue) {
        // Returns 0 for an empty name, an unknown name, or a successful setting. String.valueOf
        // turns a null value into the text "null".
        if (TextUtils.isEmpty(configName)) {
            return 0;
        }
        if (configName.equalsIgnoreCase("Drm.laurl")) {
            this.drmLaurl = String.valueOf(configValue);
        } else if (configName.equalsIgnoreCase("Drm.token")) {
            this.drmToken = String.valueOf(configValue);
        } else if (configName.equalsIgnoreCase("player.payload")) {
            this.payload = configValue;
        } else if (configName.equalsIgnoreCase("Player.speed") && configValue != null &&
                configValue instanceof Float) {
            if (mediaPlayer == null) {
                return -1;
            } else {
                try {
                    mediaPlayer.setPlaySpeed((Float) configValue);
                } catch (IllegalStateException e) {
                    return -1;
                } catch (UnsupportedOperationException e) {
                    return -2;
                }
            }
        }
        return 0;
    }

    @Override
    public Object getConfig(String configName) {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
            // Reads the size from the player rather than the callback arguments. Setting the
            // surface buffer to the video resolution makes surfaceChanged report matching
            // dimensions, which it checks before starting.
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                //代码赋值大小为实际视频分辨率，由surfaceView自适应屏幕
                getHolder().setFixedSize(videoWidth, videoHeight);
                requestLayout();
            }
        }
    };

    IMediaPlayer.OnPreparedListener internalPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            // The prepared listener receives the mediaPlayer field, while the video size is read
            // from the player passed in.
            playerState = STATE_PREPARED;
            canPause = true;
            canSeekBackward = true;
            canSeekForward = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(mediaPlayer);
            }
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            // seekTo would clear seekWhenReady, so the value is copied first for the checks
            // further down.
            int seekToPosition = seekWhenReady;  // seekWhenReady may be changed after seekTo() call
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
                // When this setting is on, playerState is marked PLAYING right after the seek, so
                // a later start() skips the player's own start call.
                if (WSetting.getBoolean("player.seek.start.anr")) {
                    playerState = STATE_PLAYING;
                }
            }
            if (videoWidth != 0 && videoHeight != 0) {
                //代码赋值大小为实际视频分辨率，由surfaceView自适应屏幕
                getHolder().setFixedSize(videoWidth, videoHeight);
                // Starts here only if the surface already has the video's size; otherwise
                // surfaceChanged starts playback once setFixedSize has taken effect.
                if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
                    if (targetState == STATE_PLAYING) {
                        start();
                    } else if (!isPlaying() &&
                            (seekToPosition == 0)) {
                        getCurrentPosition();
                    }
                }
            } else {
                // We don't know the video size yet, but should start anyway.
                // The video size might be reported to us later.
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }
        }
    };

    private IMediaPlayer.OnSeekCompleteListener internalSeekCompleteListener =
            new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer mp) {
                    // Forwards the completed seek to the caller's listener, if any; state is not
                    // changed.
                    if (seekCompleteListener != null) {
                        seekCompleteListener.onSeekComplete(mp);
                    }
                }
            };

    private IMediaPlayer.OnCompletionListener internalCompletionListener =
            new IMediaPlayer.OnCompletionListener() {
                public void onCompletion(IMediaPlayer mp) {
                    // Marking both states completed keeps the player in a playback state, so
                    // seekTo and start still act on it afterwards.
                    playerState = STATE_PLAYBACK_COMPLETED;
                    targetState = STATE_PLAYBACK_COMPLETED;
                    if (completionListener != null) {
                        completionListener.onCompletion(mediaPlayer);
                    }
                }
            };

    private IMediaPlayer.OnInfoListener internalInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Always returns true to the player, whatever the caller's listener returns.
            if (infoListener != null) {
                infoListener.onInfo(mp, what, extra);
            }
            return true;
        }
    };

    private IMediaPlayer.OnErrorListener internalErrorListener =
            new IMediaPlayer.OnErrorListener() {
                public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
                    Log.d(logTag, "Error: " + framework_err + "," + impl_err);
                    // Both states go to ERROR, so openVideo refuses to reopen until a new source
                    // or a start call sets a new target.
                    playerState = STATE_ERROR;
                    targetState = STATE_ERROR;

                    if (errorListener != null) {
                        // The caller's return value does not change the result: true is returned
                        // either way.
                        if (errorListener.onError(mediaPlayer, framework_err, impl_err)) {
                            return true;
                        }
                    }
                    return true;
                }
            };

    private IMediaPlayer.OnBufferingUpdateListener internalBufferingListener =
            new IMediaPlayer.OnBufferingUpdateListener() {
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    // Keeps only the latest percentage; getBufferPercentage returns it.
                    bufferPercentage = percent;
                }
            };

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            Log.d(logTag, "surfaceChanged:"+VideoViewInternal.this);
            surfaceWidth = w;
            surfaceHeight = h;
            // Playback starts here only when start() was requested, the player is prepared and the
            // surface equals the video size. Example: a 1280x720 video after setFixedSize gets
            // surfaceChanged(1280, 720), which passes the check.
            boolean isValidState = (targetState == STATE_PLAYING);
            boolean hasValidSize = (videoWidth == w && videoHeight == h);
            if (videoWidth <= 0 || videoHeight <= 0) {
                hasValidSize = false;
            }
            if (mediaPlayer != null && isValidState && hasValidSize) {
                if (playerState == STATE_PREPARED) {
                    // 可用视频高宽准备，如果等待区有seek点则执行seek
                    if (seekWhenReady != 0) {
                        seekTo(seekWhenReady);
                    }
                    start();
                }
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(logTag, "surfaceCreated:"+VideoViewInternal.this);
            if (infoListener != null) {
                // notify that the surface was created
                infoListener.onInfo(mediaPlayer, -1000, 0);
            }
            // The holder must be stored before openVideo, which returns early without it.
            surfaceHolder = holder;
            openVideo();
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(logTag, "surfaceDestroyed: "+VideoViewInternal.this);
            // after we return from this we can't use the surface any more
            surfaceHolder = null;
            if (infoListener != null) {
                // notify that the surface was destroyed
                infoListener.onInfo(mediaPlayer, -1001, 0);
            }
            if (mediaPlayer != null) {
                if (targetState == STATE_PLAYING || targetState == STATE_PAUSED) {
                    // Saves the position only if the caller wanted playing or paused and the
                    // duration is positive, so the next surfaceCreated reopens and seeks back
                    // there.
                    if (mediaPlayer.getDuration() > 0) {
                        seekWhenReady = (int) mediaPlayer.getCurrentPosition();
                    }
                }
                // Called with false so targetState survives, letting the reopen after
                // surfaceCreated resume playing or stay paused as before.
                releasePlayer(false);
            }
        }
    };
}
