/*
 * Wraps an RMHDPlayer surface view and a per-video player as an IVideoView, and keeps playback in
 * step with the view's surface lifetime. Two states are tracked: mCurrentState is what the player
 * has actually reached, and mTargetState is what the caller last asked for. A player is opened
 * only once a URI is set, the surface exists and the target is neither idle nor error. When the
 * surface is destroyed, the player is released but the target and position are kept, so the next
 * surfaceCreated reopens and resumes it. Player callbacks go through inner listeners, which update
 * both states and then forward to the caller's listeners.
 */
package com.media.realplay;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.media.IMediaPlayer;
import com.media.IVideoView;
import com.altarel.rmhd.RMHDPlayer;

import java.io.IOException;
import java.util.Map;

public class RealPlayVideoView
  implements IVideoView
{
  /**
   * isInPlaybackState excludes only ERROR, IDLE and PREPARING, so any other value, including a
   * newly added one, counts as a usable player.
   */
  private static final int STATE_ERROR = -1;
  private static final int STATE_IDLE = 0;
  private static final int STATE_PAUSED = 4;
  private static final int STATE_PLAYBACK_COMPLETED = 5;
  private static final int STATE_PLAYING = 3;
  private static final int STATE_PREPARED = 2;
  private static final int STATE_PREPARING = 1;
  private String TAG = "RealPlayVideoView";
  private boolean mCanPause;
  private boolean mCanSeekBack;
  private boolean mCanSeekForward;
  private int mCurrentBufferPercentage;
  /**
   * Moves only through the player callbacks, openVideo, start, pause and the release paths.
   * mTargetState holds the caller's wish so it can be honoured once preparation or the surface
   * catches up.
   */
  private int mCurrentState = STATE_IDLE;

  /**
   * The percentage is only stored here; getBufferPercentage reports it while a player exists, and
   * openVideo resets it to 0 for each new player.
   */
  private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener()
  {
    public void onBufferingUpdate(IMediaPlayer player, int percent)
    {
      mCurrentBufferPercentage = percent;
    }
  };
  private IMediaPlayer.OnCompletionListener mCompletionListener = new CompletionListener();
  private IMediaPlayer.OnErrorListener mErrorListener = new ErrorListener();
  private IMediaPlayer.OnInfoListener mInfoListener = new InfoListener();
  private IMediaPlayer mMediaPlayer = null;
  private IMediaPlayer.OnCompletionListener mOnCompletionListener;
  private IMediaPlayer.OnErrorListener mOnErrorListener;
  private IMediaPlayer.OnInfoListener mOnInfoListener;
  private IMediaPlayer.OnPreparedListener mOnPreparedListener;
  private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
  IMediaPlayer.OnPreparedListener mPreparedListener = new PreparedListener();
  private RMHDPlayer mRMHDPlayer;
  SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback()
  {
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
      Log.d(TAG, "surfaceChanged:" + RealPlayVideoView.this);
      // Rebinds the display whenever a player exists and the new size is positive, fixing the
      // holder to the size reported here.
      if ((mMediaPlayer != null) && (holder != null) && (width > 0) && (height > 0))
      {
        Log.d(TAG, "surfaceChanged: change surface to " + width + " X " + height);
        mSurfaceHolder.setFixedSize(width, height);
        mMediaPlayer.setDisplay(mSurfaceHolder);
      }
      mSurfaceWidth = width;
      mSurfaceHeight = height;
      boolean wantsPlaying = false;
      if (mTargetState == STATE_PLAYING)
        wantsPlaying = true;
      // sizeMatches becomes 1 only when the surface equals the video size in both dimensions and
      // both are positive. For example, a 1280x720 video on a 1280x720 surface gives 1, while a
      // 0x0 video never matches.
      int sizeMatches = 0;
      if (mVideoWidth == width)
      {
        sizeMatches = 0;
        if (mVideoHeight == height)
        {
          sizeMatches = 0;
          if (mVideoWidth > 0)
          {
            sizeMatches = 0;
            if (mVideoHeight > 0)
              sizeMatches = 1;
          }
        }
      }
      // start once the surface matches the prepared video size
      if ((mMediaPlayer != null) && (wantsPlaying) && (sizeMatches != 0) && (mCurrentState == STATE_PREPARED))
      {
        // A pending seek is applied before starting; because the player is already prepared here,
        // seekTo performs it and clears the pending value.
        if (mSeekWhenPrepared != 0)
          seekTo(mSeekWhenPrepared);
        start();
      }
    }

    public void surfaceCreated(SurfaceHolder holder)
    {
      Log.d(TAG, "surfaceCreated:" + RealPlayVideoView.this);
      // The holder must be stored first, since openVideo returns early while mSurfaceHolder is
      // null.
      mSurfaceHolder = holder;
      openVideo();
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
      Log.d(TAG, "surfaceDestroyed: " + RealPlayVideoView.this);
      mSurfaceHolder = null;
      // The position is saved only when the caller wanted playback and the duration is positive,
      // so surfaceCreated, then openVideo, then onPrepared can resume from it.
      if ((mMediaPlayer != null) && ((mTargetState == STATE_PLAYING) || (mTargetState == STATE_PAUSED)) && (mMediaPlayer.getDuration() > 0L))
        mSeekWhenPrepared = (int)mMediaPlayer.getCurrentPosition();
      // release(false) keeps mTargetState, which is what lets openVideo run again when the surface
      // returns.
      release(false);
    }
  };
  private IMediaPlayer.OnSeekCompleteListener mSeekListener = new SeekCompleteListener();
  /**
   * Milliseconds to seek to once prepared. 0 means no pending seek, so seeking to 0 before
   * preparation has the same effect as not seeking.
   */
  private int mSeekWhenPrepared;
  private SurfaceHolder mSurfaceHolder = null;
  private int mSurfaceHeight;
  private int mSurfaceWidth;
  private int mTargetState = STATE_IDLE;
  private Uri mUri;
  private Map<String, String> mHeaders;
  IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener()
  {
    // Reads the size back from the player rather than from the callback arguments. Fixing the
    // holder to that size resizes the surface, and the resulting surfaceChanged is where a waiting
    // start happens.
    public void onVideoSizeChanged(IMediaPlayer player, int width, int height)
    {
      mVideoWidth = player.getVideoWidth();
      mVideoHeight = player.getVideoHeight();
      if ((mVideoWidth != 0) && (mVideoHeight != 0))
        mRMHDPlayer.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
    }
  };
  private int mVideoHeight;
  private int mVideoWidth;

  public RealPlayVideoView(Context context)
  {
    initVideoView(context);
  }

  /**
   * Builds the RMHDPlayer view that getView hands out, sized to fill its parent. It also registers
   * the surface callbacks that drive opening and releasing the player.
   */
  private void initVideoView(Context context)
  {
    this.mRMHDPlayer = new RMHDPlayer(context);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.mRMHDPlayer.setLayoutParams(params);
    this.mVideoWidth = 0;
    this.mVideoHeight = 0;
    this.mRMHDPlayer.getHolder().addCallback(this.mSHCallback);
    this.mRMHDPlayer.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    this.mCurrentState = STATE_IDLE;
    this.mTargetState = STATE_IDLE;
  }

  public boolean canPause()
  {
    return this.mCanPause;
  }

  public boolean canSeekBackward()
  {
    return this.mCanSeekBack;
  }

  public boolean canSeekForward()
  {
    return this.mCanSeekForward;
  }

  /**
   * Returns 0 when no player exists; otherwise it returns the last value from the buffering
   * callback, whatever the player's state.
   */
  public int getBufferPercentage()
  {
    if (this.mMediaPlayer != null)
      return this.mCurrentBufferPercentage;
    return 0;
  }

  public Object getConfig(String key)
  {
    return null;
  }

  public int getCurrentPosition()
  {
    if (isInPlaybackState())
      return (int)this.mMediaPlayer.getCurrentPosition();
    return 0;
  }

  /**
   * Returns -1 outside the playback states, whereas getCurrentPosition returns 0 there.
   */
  public int getDuration()
  {
    if (isInPlaybackState())
      return (int)this.mMediaPlayer.getDuration();
    return -1;
  }

  @Override
  public int getVideoWidth() {
    return mVideoWidth;
  }

  @Override
  public int getVideoHeight() {
    return mVideoHeight;
  }

  @Override
  public View getView() {
    return mRMHDPlayer;
  }

  @Override
  public boolean isPlaying() {
    return (this.isInPlaybackState()) && (this.mMediaPlayer.isPlaying());
  }

  @Override
  public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
    mOnCompletionListener = listener;
  }

  @Override
  public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
    mOnErrorListener = listener;
  }

  @Override
  public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
    mOnInfoListener = listener;
  }

  @Override
  public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
    mOnPreparedListener = listener;
  }

  @Override
  public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
    mOnSeekCompleteListener = listener;
  }

  @Override
  public int setConfig(String key, Object obj) {
    return 0;
  }

  @Override
  public void setPreferPlayer(PreferPlayer preferPlayer) {

  }

  /**
   * Both gates must pass. setVideoURI sets the target to PREPARING, which passes the second check,
   * while an idle or error target keeps the player closed.
   */
  private void openVideo() {
    if ((this.mUri == null) || (this.mSurfaceHolder == null)) {
      return;
    }
    if ((this.mTargetState == STATE_IDLE) || (this.mTargetState == STATE_ERROR)) {
      return;
    }
    Log.d(TAG, "openVideo: " + this.mUri.toString());

    // Any previous player is released first, with the target kept, before a new one replaces it.
    release(false);
    try {
      this.mMediaPlayer = new RealPlayer(this.mRMHDPlayer);

      // Listeners are attached before prepareAsync, so the prepared, size and error callbacks
      // reach the inner listeners.
      this.mMediaPlayer.setOnPreparedListener(this.mPreparedListener);
      this.mMediaPlayer.setOnVideoSizeChangedListener(this.mSizeChangedListener);
      this.mMediaPlayer.setOnCompletionListener(this.mCompletionListener);
      this.mMediaPlayer.setOnSeekCompleteListener(this.mSeekListener);
      this.mMediaPlayer.setOnErrorListener(this.mErrorListener);
      this.mMediaPlayer.setOnInfoListener(this.mInfoListener);
      this.mMediaPlayer.setOnBufferingUpdateListener(this.mBufferingUpdateListener);
      this.mCurrentBufferPercentage = 0;
      this.mMediaPlayer.setDataSource(this.mRMHDPlayer.getContext(), this.mUri, this.mHeaders);
      this.mMediaPlayer.setDisplay(this.mSurfaceHolder);
      this.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      this.mMediaPlayer.setScreenOnWhilePlaying(true);
      this.mMediaPlayer.prepareAsync();

      this.mCurrentState = STATE_PREPARING;
    } catch (IOException e) {
      e.printStackTrace();
      Log.w(this.TAG, "Unable to open content: " + this.mUri);
      this.mCurrentState = STATE_ERROR;
      this.mTargetState = STATE_ERROR;
      this.mErrorListener.onError(this.mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      Log.w(this.TAG, "Unable to open content: " + this.mUri);
      this.mCurrentState = STATE_ERROR;
      this.mTargetState = STATE_ERROR;
      this.mErrorListener.onError(this.mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

    } catch (java.lang.IllegalStateException e) {
      e.printStackTrace();
      Log.w(this.TAG, "IllegalStateException: " + this.mUri);
      this.mCurrentState = STATE_ERROR;
      this.mTargetState = STATE_ERROR;
      this.mErrorListener.onError(this.mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    }
  }

  /**
   * openVideo, suspend and surface destruction pass false so the caller's wish survives. The
   * finally block nulls the player and sets the state to idle even if reset or release throws.
   */
  private void release(boolean clearTargetState) {
    if (this.mMediaPlayer != null) {
      try {
        this.mMediaPlayer.setScreenOnWhilePlaying(false);
        this.mMediaPlayer.reset();
        this.mMediaPlayer.release();
      } catch (IllegalStateException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
        return;
      } finally {
        this.mMediaPlayer = null;
        this.mCurrentState = STATE_IDLE;
        if (clearTargetState)
          this.mTargetState = STATE_IDLE;
      }
    }

  }

  private boolean isInPlaybackState() {
    return (this.mMediaPlayer != null) && (this.mCurrentState != STATE_ERROR) && (this.mCurrentState != STATE_IDLE) && (this.mCurrentState != STATE_PREPARING);
  }

  /**
   * The target becomes PAUSED even when nothing is playable yet, so a later onPrepared or
   * surfaceChanged does not auto-start. The screen-on flag is cleared whenever the player is in a
   * playback state.
   */
  public void pause() {
    if (isInPlaybackState()) {
      if (this.mMediaPlayer.isPlaying()) {
        this.mMediaPlayer.pause();
        this.mCurrentState = STATE_PAUSED;
      }
      this.mMediaPlayer.setScreenOnWhilePlaying(false);
    }
    this.mTargetState = STATE_PAUSED;
  }

  /**
   * Reopens only if a URI and a surface exist and the target is not idle or error; after suspend,
   * this creates a fresh player for the same URI.
   */
  public void resume() {
    openVideo();
  }

  /**
   * Before preparation the position is queued and later applied by onPrepared or surfaceChanged.
   * For example, seekTo(5000) while PREPARING stores 5000; onPrepared later calls seekTo(5000),
   * which now seeks and clears it.
   */
  public void seekTo(int msec) {
    if (isInPlaybackState()) {
      this.mMediaPlayer.seekTo(msec);
      this.mSeekWhenPrepared = 0;
    } else {
      this.mSeekWhenPrepared = msec;
    }
  }

  /**
   * fitXY maps to fit-window, normal maps to enlarge-and-crop, and every other ScaleType maps to
   * stretch.
   */
  @Override
  public void setScaleType(ScaleType scaleType) {

    if (scaleType == ScaleType.fitXY) {
      this.mRMHDPlayer.setVideoScalingMode(RMHDPlayer.SCALE_MODE_FIT_WINDOW);
    } else if (scaleType == ScaleType.normal) {
      this.mRMHDPlayer.setVideoScalingMode(RMHDPlayer.SCALE_MODE_ENLARGE_AND_CROP);
    } else {
      this.mRMHDPlayer.setVideoScalingMode(RMHDPlayer.SCALE_MODE_STRETCH);
    }
  }

  public void setVideoPath(String path, Map<String, String> header) {
    setVideoURI(Uri.parse(path), header);
  }

  /**
   * Clears any pending seek and requests preparation; if the surface does not exist yet,
   * surfaceCreated performs the open later.
   */
  private void setVideoURI(Uri uri, Map<String, String> headers) {
    this.mUri = uri;
    this.mHeaders = headers;
    this.mSeekWhenPrepared = 0;
    this.mTargetState = STATE_PREPARING;
    openVideo();
  }

  /**
   * Setting the target to PLAYING even before preparation lets onPrepared or surfaceChanged start
   * playback later. A second call while already playing only reasserts the target.
   */
  public void start() {
    if ((isInPlaybackState()) && (this.mCurrentState != STATE_PLAYING)) {
      Log.d(this.TAG, "mMediaPlayer.start()");
      this.mMediaPlayer.start();
      this.mMediaPlayer.setScreenOnWhilePlaying(true);
      this.mCurrentState = STATE_PLAYING;
    }
    this.mTargetState = STATE_PLAYING;
  }

  /**
   * Unlike release, this also clears the target and the URI, so surface recreation or resume will
   * not reopen the video until setVideoPath is called again. When no player exists, nothing
   * changes.
   */
  public void stopPlayback() {
    if (this.mMediaPlayer != null) {
      try {
        this.mMediaPlayer.stop();
        this.mMediaPlayer.reset();
        this.mMediaPlayer.release();
      } catch (IllegalStateException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        this.mMediaPlayer = null;
        this.mCurrentState = STATE_IDLE;
        this.mTargetState = STATE_IDLE;
        this.mUri = null;
      }
    }
  }

  /**
   * Drops the player but keeps the URI and target so resume can rebuild it. Unlike surface
   * destruction, it saves no playback position.
   */
  public void suspend() {
    release(false);
  }

  private class CompletionListener
          implements IMediaPlayer.OnCompletionListener {
    private CompletionListener() {
    }

    /**
     * The completed target keeps surfaceChanged from restarting playback. The caller receives
     * mMediaPlayer rather than the callback's player argument.
     */
    public void onCompletion(IMediaPlayer player) {
      mCurrentState = STATE_PLAYBACK_COMPLETED;
      mTargetState = STATE_PLAYBACK_COMPLETED;
      if (mOnCompletionListener != null)
        mOnCompletionListener.onCompletion(mMediaPlayer);
    }
  }

  private class ErrorListener
          implements IMediaPlayer.OnErrorListener {
    private ErrorListener() {
    }

    /**
     * Returns true in both branches, whether or not a caller listener exists or handles the error.
     */
    public boolean onError(IMediaPlayer player, int what, int extra) {
      Log.d(RealPlayVideoView.this.TAG, "Error: " + what + "," + extra);
      RealPlayVideoView.this.mCurrentState = STATE_ERROR;
      RealPlayVideoView.this.mTargetState = STATE_ERROR;
      if ((RealPlayVideoView.this.mOnErrorListener == null) || (RealPlayVideoView.this.mOnErrorListener.onError(RealPlayVideoView.this.mMediaPlayer, what, extra)))
        return true;
      return true;
    }
  }

  private class InfoListener
          implements IMediaPlayer.OnInfoListener {
    private InfoListener() {
    }

    /**
     * Forwards every info event unchanged and reports it as handled.
     */
    public boolean onInfo(IMediaPlayer player, int what, int extra) {
      if (RealPlayVideoView.this.mOnInfoListener != null)
        RealPlayVideoView.this.mOnInfoListener.onInfo(player, what, extra);
      return true;
    }
  }

  private class PreparedListener
          implements IMediaPlayer.OnPreparedListener {
    private PreparedListener() {
    }

    /**
     * The caller's prepared listener runs before the video size is read here, so inside that
     * listener getVideoWidth and getVideoHeight may still show values from before this callback.
     */
    public void onPrepared(IMediaPlayer player) {
      RealPlayVideoView.this.mCurrentState = STATE_PREPARED;
      RealPlayVideoView.this.mCanPause = (RealPlayVideoView.this.mCanSeekBack = RealPlayVideoView.this.mCanSeekForward = true);
      if (RealPlayVideoView.this.mOnPreparedListener != null)
        RealPlayVideoView.this.mOnPreparedListener.onPrepared(RealPlayVideoView.this.mMediaPlayer);
      RealPlayVideoView.this.mVideoWidth = player.getVideoWidth();
      RealPlayVideoView.this.mVideoHeight = player.getVideoHeight();
      int seekPosition = RealPlayVideoView.this.mSeekWhenPrepared;
      if (seekPosition != 0)
        RealPlayVideoView.this.seekTo(seekPosition);
      // With a non-zero size, the holder is fixed to it and playback starts here only if the
      // surface already matches, such as a 640x360 video on a 640x360 surface. Otherwise the
      // resize triggers surfaceChanged, which starts playback once the sizes agree. A size with a
      // zero dimension skips the surface check and starts at once if requested.
      if ((RealPlayVideoView.this.mVideoWidth != 0) && (RealPlayVideoView.this.mVideoHeight != 0)) {
        RealPlayVideoView.this.mRMHDPlayer.getHolder().setFixedSize(RealPlayVideoView.this.mVideoWidth, RealPlayVideoView.this.mVideoHeight);
        if ((RealPlayVideoView.this.mSurfaceWidth == RealPlayVideoView.this.mVideoWidth) && (RealPlayVideoView.this.mSurfaceHeight == RealPlayVideoView.this.mVideoHeight) && (RealPlayVideoView.this.mTargetState == STATE_PLAYING)) {
          RealPlayVideoView.this.start();
        }
      } else if (RealPlayVideoView.this.mTargetState == STATE_PLAYING) {
        RealPlayVideoView.this.start();
      }
    }
  }

  private class SeekCompleteListener
          implements IMediaPlayer.OnSeekCompleteListener {
    private SeekCompleteListener() {
    }

    /**
     * Seek completion only passes through; no state changes here.
     */
    public void onSeekComplete(IMediaPlayer player) {
      if (mOnSeekCompleteListener != null)
        mOnSeekCompleteListener.onSeekComplete(player);
    }
  }
}
