/*
 * Plays a video URL into a SurfaceView through an Android MediaPlayer and reports start, progress,
 * completion and errors to a UEPlayerListener. Playback begins when the surface exists:
 * surfaceCreated builds the player, which plays videoUrl, and the asynchronous preparation ends in
 * onPrepared, which starts playback and the inherited timer. Each timer tick reports progress and
 * re-posts itself 300 ms later. playerPosition is saved on pause and read by onPrepared to seek
 * after a resume, while oldPosition keeps reported progress from moving backwards. Once the video
 * size is known, the surface is resized to keep its aspect ratio.
 */
package com.nornezo.ad.ue;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nornezo.ad.vast.util.NormalADLogUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class UEVedioPlayer extends UEPlayer implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

	/** 日志输出标志 **/
	private static final String TAG = "UEVedioPlayer";
	/** 播放SurfaceView **/
	private SurfaceView surfaceView;
	/** surface holder **/
	private SurfaceHolder surfaceHolder;
	/** Media player **/
	private MediaPlayer mediaPlayer;
	/** Supported media MIME types **/
	protected final List<String> MEDIA_TYPES = Arrays.asList(
			"application/octet-stream", "video/mp4");
	/** 播放进度回调监听器**/
	private UEPlayerListener playerListener;
	/** 视频分辩率**/
	private int videoWidth = 0;
	private int videoHeight = 0;
	/** surfaceView宽高 **/
	private int surfaceWidth = 0;
	/**
	 * Together with surfaceWidth this stays 0 unless the five-argument constructor sets it; 0
	 * makes resizeSurfaceView fall back to the view's current size.
	 */
	private int surfaceHeight = 0;
	/** 待播放视频地址 **/
	private String videoUrl = "";
	/** 播放当前进度 **/
	private int playerPosition = 0;

	/** playerPosition 老值 **/
	private int oldPosition = 0;

	/** 是否已暂停 **/
	private boolean paused = false;

	public UEVedioPlayer(SurfaceView surfaceView, UEPlayerListener l,
			String videoUrl) {
		NormalADLogUtil.i(TAG, "media videoUrl:" + videoUrl);

		this.surfaceView = surfaceView;
		playerListener = l;
		this.videoUrl = videoUrl;

		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.setSizeFromLayout();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Nothing plays until the surface exists: surfaceCreated then creates the player, which
		// plays videoUrl.
		surfaceHolder.addCallback(this);
	}

	public UEVedioPlayer(SurfaceView surfaceView, UEPlayerListener l,
			String videoUrl, int surfaceWidth, int surfaceHeight) {
		this(surfaceView,l,videoUrl);
		this.surfaceWidth = surfaceWidth;
		this.surfaceHeight = surfaceHeight;
	}

	@Override
	public void play(String media) {
		NormalADLogUtil.d(TAG, media);
		this.videoUrl = media;
		paused = false;
		// createMediaPlayer itself calls play with the same URL before control returns here.
		if (mediaPlayer == null) {
			NormalADLogUtil.e(TAG, "media player is null");
			createMediaPlayer();
		}
		try {
			// reset returns the player to its idle state, so setDataSource is legal even when a
			// source was set before.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(media);
			// Returns at once; the player is started later, in onPrepared.
			mediaPlayer.prepareAsync();
			NormalADLogUtil.d(TAG, "media preparing");

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			playerListener.PlayerError(this);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			playerListener.PlayerError(this);
		} catch (IOException e) {
			e.printStackTrace();
			playerListener.PlayerError(this);
		}
	}

	@Override
	public void pauseView() {
		// The position is saved only while the player is actually playing; the paused flag also
		// stops a preparation already in flight from starting playback in onPrepared.
		stopTimer();
		paused = true;
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			playerPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
		}

		if (mediaTimerHandler != null) {
			mediaTimerHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void stop() {
		stopTimer();
		// With both positions at 0, the next preparation reports PlayerStarted instead of seeking.
		playerPosition = 0;
		oldPosition = 0;
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	@Override
	public void destroy() {
		stop();
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
		}

		mediaPlayer = null;

		// Removing the view from its parent may destroy the surface; surfaceDestroyed then finds
		// mediaPlayer already null.
		if (surfaceView.getParent() != null) {
			((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
		}

		if (mediaTimerHandler != null) {
			mediaTimerHandler.removeCallbacksAndMessages(null);
			mediaTimerHandler = null;
		}
	}

	@Override
	public void resize(int containerWidth, int containerHeight) {
		resizeSurfaceView(containerWidth, containerHeight);
	}

	@Override
	public void onCompletion(MediaPlayer player) throws IllegalStateException {
		NormalADLogUtil.d(TAG, "media completed");
		stopTimer();

		playerListener.PlayerCompleted(this);
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		NormalADLogUtil.i(TAG, "media onError:");

		stopTimer();

		playerListener.PlayerError(this);
		// For MediaPlayer, returning false means the completion listener is also called, so
		// PlayerCompleted can follow PlayerError.
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			NormalADLogUtil.v(TAG, "MEDIA_INFO_BAD_INTERLEAVING extra is :"
					+ extra);
			break;

		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			NormalADLogUtil.v(TAG, "MEDIA_INFO_METADATA_UPDATE extra is :"
					+ extra);
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			NormalADLogUtil
					.v(TAG, "MEDIA_INFO_NOT_SEEKABLE extra is :" + extra);
			break;
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			NormalADLogUtil.v(TAG, "MEDIA_INFO_UNKNOWN extra is :" + extra);
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			NormalADLogUtil.v(TAG,
					"MEDIA_INFO_VIDEO_TRACK_LAGGING extra is :" + extra);
			break;
		default:
			break;
		}
		// Info events are only logged; returning false leaves them otherwise unhandled.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		NormalADLogUtil.d(TAG, "onPrepared");
		// The player may have been released, by surfaceDestroyed or destroy, before preparation
		// finished.
		if (mediaPlayer == null) {
			return;
		}
		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();
		NormalADLogUtil.d(
				TAG,
				"media width/height/duration " + videoWidth + "/" + videoHeight
						+ "/" + player.getDuration());
		// The dimensions are still stored while paused, so a later resize has them.
		if (paused) {
			return;
		}
		player.start();
		// A nonzero saved position means a resume: for example, after a pause at 12000 ms,
		// resumeView prepares again and playback seeks to 12000 without a second PlayerStarted.
		if (playerPosition != 0) {
			player.seekTo(playerPosition);
		} else {
			playerListener.PlayerStarted(this);
		}

		startTimer();

	}

	@Override
	public void onBufferingUpdate(MediaPlayer player, int percent)
			throws IllegalStateException {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
		NormalADLogUtil.d(TAG, "media size changed width/height" + width + "/"
				+ height);

		videoWidth = width;
		videoHeight = height;
		// The stored surface sizes are passed, which are 0 unless the five-argument constructor
		// set them, so the view's own size is then used.
		resizeSurfaceView(surfaceWidth, surfaceHeight);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		NormalADLogUtil.d(TAG, "surface changed");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		NormalADLogUtil.d(TAG, "surface created");
		// A recreated surface therefore restarts playback, resuming from any nonzero
		// playerPosition.
		createMediaPlayer();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		NormalADLogUtil.e(TAG, "surface destroyed");

		// The player cannot render without a surface, so it is released; playerPosition is kept
		// for the next surfaceCreated.
		stopTimer();
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Any earlier player is released before its replacement is wired to this object's callbacks;
	 * exceptions during setup are only logged.
	 */
	private void createMediaPlayer() {
		if (surfaceView == null) {
			NormalADLogUtil.e(TAG, "surfaceview is null");
			return;
		}
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			NormalADLogUtil.d(TAG, "media player created");
		} catch (Exception e) {
			NormalADLogUtil.e(TAG, "create media error",e);
		}

		NormalADLogUtil.d(TAG, playerPosition + "");
		play(videoUrl);
	}

	/**
	 * Resize surfaceView to fit the container while keeping the video aspect ratio
	 * 
	 * @param containerWidth container width, 0 uses the surfaceView width
	 * @param containerHeight container height, 0 uses the surfaceView height
	 */
	private void resizeSurfaceView(int containerWidth, int containerHeight) {
		NormalADLogUtil.d(TAG, "entered resize");

		// Until the video size is known, the ratio would divide by zero.
		if (videoWidth == 0 || videoHeight == 0) {
			NormalADLogUtil.d(TAG,
					"media width or mediaHeight is 0, skipping calculateAspectRatio");
			return;
		}

		if (containerWidth == 0) {
			containerWidth = surfaceView.getWidth();
		}
		if (containerHeight == 0) {
			containerHeight = surfaceView.getHeight();
		}
		NormalADLogUtil.d(
				TAG,
				"media size width/height " + String.valueOf(videoWidth) + "/"
						+ String.valueOf(videoHeight) + " ; container width/height "
						+ String.valueOf(containerWidth) + "/"
						+ String.valueOf(containerHeight));
		int width, height;
		// The smaller scale fits the whole video inside the container: a 1280x720 video in a
		// 1080x1920 container gives min(0.84375, 2.667) = 0.84375, so 1080x607, with bars above
		// and below.
		double ratio = Math.min((containerWidth * 1.0) / (videoWidth * 1.0),
				(containerHeight * 1.0) / (videoHeight * 1.0));
		width = (int) (videoWidth * ratio);
		height = (int) (videoHeight * ratio);

		NormalADLogUtil.d(TAG,
				"resize to width/height " + String.valueOf(width) + "/"
						+ String.valueOf(height));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				width, height);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		surfaceView.setLayoutParams(lp);
		// Keeps the surface buffer the same size as the scaled view.
		surfaceHolder.setFixedSize(width, height);

	}

	@Override
	protected void onTimerTick() {
		if (mediaTimerNeedStop)
			return;

		// Any exception, such as from a released or null player, skips the re-post below and so
		// ends the tick chain with no report.
		try {
			playerPosition = mediaPlayer.getCurrentPosition();
			// oldPosition 0 means nothing has been reported yet; a position at or past the
			// duration is then reported as 0 and not remembered.
			if (oldPosition == 0) {
				if (playerPosition >= mediaPlayer.getDuration())
					playerListener.PlayerProgressChanged(this, 0);
				else {
					playerListener.PlayerProgressChanged(this, playerPosition);
					oldPosition = playerPosition;
				}
				NormalADLogUtil.d(TAG, "onTimerTick playerPosition="+playerPosition);
			} else {
				// never report a position lower than the last one
				if (playerPosition <= oldPosition)
					playerListener.PlayerProgressChanged(this, oldPosition);
				else {
					playerListener.PlayerProgressChanged(this, playerPosition);
					oldPosition = playerPosition;
				}
			}

			// Removing before posting keeps only one pending tick, so ticks do not multiply.
			mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
			mediaTimerHandler.postDelayed(mediaTimerRunnable, 300);
		} catch (Exception e) {
		}
	}

	@Override
	public void resumeView() {
		// Prepares the same URL again from scratch; onPrepared then seeks to the position that
		// pauseView saved.
		play(videoUrl);
	}

}
