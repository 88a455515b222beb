/*
 * Wraps an IVideoView as an IMediaControl: it tracks a numeric status and a requested target
 * state, and relays the player's callbacks to weakly held listeners. An intercept listener sees
 * every event first and can suppress it. setVideoPath picks a player backend and enters preparing;
 * onPrepared applies any pending seek, starts the once-a-second ProgressHandler loop and moves to
 * the requested state. onError reloads the last url for some errors, up to the property's retry
 * limit. ProgressHandler shares the listener list and the intercept reference with the outer
 * class. suspend saves the path and position, and resume replays them.
 */
package com.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.setting.WSetting;
import com.nornezo.module.log.WLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoViewWrap implements IMediaControl,
		IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
		IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener {

	IVideoView videoView;

	/**
	 * Weak references let observers be collected without calling removeObserver; cleared entries
	 * are skipped when notifying. The copy-on-write list lets the post methods and ProgressHandler
	 * iterate while observers are added or removed.
	 */
	CopyOnWriteArrayList<WeakReference<IMediaListener>> listeners = new CopyOnWriteArrayList<WeakReference<IMediaListener>>();

	/**
	 * Starts with a null referent, so get() returns null and every event goes straight to the
	 * listeners until setInterceptListener is called.
	 */
	private WeakReference<IMediaInterceptListener> interceptListenerRef = new WeakReference<IMediaInterceptListener>(null);

	private boolean prepared;
	private String url;
	/**
	 * -1 means no seek is pending. seekTo before preparation or suspend stores a position here,
	 * and onPrepared consumes it.
	 */
	private int seekPosition = -1;
	private ProgressHandler progressHandler;

	/**
	 * With the default 0, onError never retries unless a UrlProperty passed to setVideoPath raises
	 * the limit.
	 */
	private int maxRetryCount = 0;
	private int retryCount;
	
	// status codes: 0 idle, 1 preparing, 2 prepared, 3 caching, 4 playing, 5 paused, 6 complete, -1 error
	private int status;
	/**
	 * Uses the same codes as status but records what the caller asked for, 4 play or 5 pause.
	 * onPrepared and onInfo use it so they do not override an explicit pause.
	 */
	private int targetState;

	private String resumePath;

	private UrlProperty urlProperty;

	public VideoViewWrap(Context context) {
		status = 0;
		targetState = 0;

		// The application context is passed to the internal view instead of the given context.
		videoView = new VideoViewInternal(context.getApplicationContext());

		// Keeps the video surface from taking key or touch focus.
		videoView.getView().setFocusable(false);
		videoView.getView().setFocusableInTouchMode(false);

		videoView.setOnPreparedListener(this);
		videoView.setOnInfoListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
        videoView.setOnSeekCompleteListener(this);

		setStatus(status);

		// The handler receives this exact list and reference object. A later setInterceptListener
		// builds a new reference, so it must forward it to the handler.
		progressHandler = new ProgressHandler(videoView, listeners, interceptListenerRef);
	}
	
	public VideoViewWrap(Context context, IVideoView IVideoView) {
		status = 0;
		targetState = 0;

		// A null view falls back to the same internal view the one-argument constructor creates.
		videoView = IVideoView == null ? new VideoViewInternal(context.getApplicationContext()) : IVideoView;

		videoView.getView().setFocusable(false);
		videoView.getView().setFocusableInTouchMode(false);

		videoView.setOnPreparedListener(this);
		videoView.setOnInfoListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
        videoView.setOnSeekCompleteListener(this);
		setStatus(status);

		progressHandler = new ProgressHandler(videoView, listeners, interceptListenerRef);
	}
	
	@Override
	public View getVideoView() {
		return videoView.getView();
	}

	/**
	 * Listeners are notified only on a real change; for example, two pause() calls in a row report
	 * status 5 once.
	 */
	private void setStatus(int newstatus) {
		if (status != newstatus) {
			status = newstatus;
			postOnStatusChanged(null, status);
			Log.i("autotest", "Status:" + status);
		}
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		prepared = true;

		int duration = videoView.getDuration();
		// The handler reports this duration with each tick; setVideoPath resets it to -1 until
		// this point.
		progressHandler.updateDuration(duration);
		Log.i("autotest", "TotalDuration:" + duration);
		setStatus(2);

		// A position saved by seekTo before preparation, or by suspend, is applied here. Playback
		// starts right after unless the "player.seek.start.anr" setting is true or the caller
		// asked for paused.
		if (seekPosition != -1) {
			seekTo(seekPosition);
			boolean isEnbleAnr = WSetting.getBoolean("player.seek.start.anr");
			if(!isEnbleAnr && targetState != 5){
				start();
			}
		}

		// Starts the once-a-second progress loop, dropping any tick still pending from before.
		progressHandler.stopProgress();
		progressHandler.removeMessages(0);
		progressHandler.sendEmptyMessage(0);
		postOnPrepareComplete();

		// Listeners first get status 2 and the prepare-complete event, then the requested 4 or 5.
		if (targetState == 4) {
			setStatus(4);
		} else if (targetState == 5) {
			setStatus(5);
		}
		
		// A successful preparation clears the retry count, so later failures get the full number
		// of retries again.
		retryCount = 0;
	}

	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {

		switch (what) {

		// buffering start
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// While the caller wants pause, buffering does not move status away from 5.
			if (targetState != 5)
				setStatus(3);
			break;

		// buffering end
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (targetState != 5)
				setStatus(4);
			break;

		}

		postOnInfo(what, extra);
		
		return false;
	}

	@Override
	public void onCompletion(IMediaPlayer mp) {
		
		// Drops a queued progress tick. While the view is not playing, later ticks send no
		// progress.
		progressHandler.removeMessages(0);
		
		setStatus(6);

		postOnCompletion();
	}

	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {

		progressHandler.removeMessages(0);

		// these errors may be retried with the last url
		if(what == IMediaPlayer.MEDIA_ERROR_IO || what == IMediaPlayer.MEDIA_ERROR_TIMED_OUT || what == IMediaPlayer.MEDIA_ERROR_UNKNOWN || what == IMediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			if(TextUtils.isEmpty(url) || retryCount >= maxRetryCount) {
				retryCount = 0;
				setStatus(-1);
				targetState = -1;
				postOnError(what, extra);
			} else {
				retryCount ++;
				// The position is read before reloading. When the duration was known, the reloaded
				// stream is sought back to it; otherwise playback restarts from the reload.
				// setVideoPath also posts onStart and onPreparing again.
				int seek = getCurrentPosition();
				if(getDuration() > 0) {
					setVideoPath(url,urlProperty);
					this.seekTo(seek);
				} else {
					setVideoPath(url,urlProperty);
				}
				start();
				WLog.d("VideoView", "retry count: " + retryCount);
			}
		} else {
			setStatus(-1);
			targetState = -1;
			postOnError(what, extra);
		}
		
		return false;
	}

	@Override
	public void onSeekComplete(IMediaPlayer mp) {
		postOnSeekcomplete();
	}

	/**
	 * Static with a weak view reference, so pending messages do not hold the outer wrapper. Each
	 * message 0 reports progress once and schedules the next tick one second later.
	 */
	static class ProgressHandler extends Handler {

		WeakReference<IVideoView> viewRef;
		CopyOnWriteArrayList<WeakReference<IMediaListener>> listenerList;
		WeakReference<IMediaInterceptListener> interceptListenerRef;

		private Runnable progressRunnable = new Runnable() {

			@Override
			public void run() {
				sendEmptyMessage(0);
			}
		};

		/**
		 * -1 until onPrepared supplies a real duration.
		 */
		private int duration = -1;

		public ProgressHandler(IVideoView videoView, CopyOnWriteArrayList<WeakReference<IMediaListener>> list, WeakReference<IMediaInterceptListener> interceptListenerRef) {
			viewRef = new WeakReference<IVideoView>(videoView);
			listenerList = list;
			this.interceptListenerRef = interceptListenerRef;
		}
		
		public void setInterceptListener(WeakReference<IMediaInterceptListener> listenerRef) {
			this.interceptListenerRef = listenerRef;
		}

		public void updateDuration(int duration) {
			this.duration = duration;
		}

		public void stopProgress() {
			removeCallbacks(progressRunnable);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				
				if(listenerList == null || viewRef == null || interceptListenerRef == null)
					return;
				
				// The next tick is scheduled before the playing check, so the loop keeps running
				// while paused but reports nothing. If the view has been collected, no tick is
				// scheduled and one final report with progress 0 is sent.
				if(viewRef.get() != null) {
					postDelayed(progressRunnable, 1000);
					if(!viewRef.get().isPlaying()) {
                        return;
                    }
				}
		
				int progress = 0;
				int bufferedProgress = 0;
				IVideoView view = viewRef.get();

				if (view != null) {
					progress = view.getCurrentPosition();
					bufferedProgress = view.getBufferPercentage();
				}
				
				// An intercept listener that returns true from onProgress keeps this tick from the
				// listeners.
				if(interceptListenerRef.get() == null || !interceptListenerRef.get().onProgress(progress, duration, bufferedProgress)) {
					for (WeakReference<IMediaListener> ref : listenerList) {
						IMediaListener listener = ref.get();
						if (listener != null) {
							listener.onProgress(progress, duration, bufferedProgress);
						}
					}
				}

			} catch (Exception e) {
				// A failure in one tick is only printed; if the view was alive, the next tick is
				// already scheduled.
				e.printStackTrace();
			}
		}

	}

	@Override
	public void setVideoPath(String path, UrlProperty property) throws IllegalArgumentException {

		if (TextUtils.isEmpty(path)) {
			throw new IllegalArgumentException("video path is empty!");
		}

		if (videoView == null) {
			return;
		}

		// Without a property, the retry limit from the previous call stays in effect.
		if (property != null) {
			Log.i("autotest","FilmName:" + property.getResourceName());
			maxRetryCount = property.getMaxRetryCount();
		}

		this.urlProperty = property;

		progressHandler.updateDuration(-1);

		Log.i("autotest", "url:" + path);
		// onStart is posted before the backend is chosen and before preparation begins.
		postOnStart();

		if(property != null) {
			PreferPlayer preferPlayer = property.getPreferPlayer();
			if(preferPlayer!=null) {
				// SYSTEM and ArcSoft both map to the system player. The Exo variants also get the
				// DRM license url and token, and ExoV2 gets the extra payload too. A property
				// whose preferred player is null leaves the previous choice unchanged.
				switch (preferPlayer) {
					case DEFAULT:
						videoView.setPreferPlayer(IVideoView.PreferPlayer.DEFAULT);
						break;
					case SYSTEM:
                    case ArcSoft:
						videoView.setPreferPlayer(IVideoView.PreferPlayer.SYSTEM);
						break;
					case sony_mtk:
						videoView.setPreferPlayer(IVideoView.PreferPlayer.MTKPlayer);
						break;
					case IJK:
						videoView.setPreferPlayer(IVideoView.PreferPlayer.IJKPlayer);
						break;
					case Exo:
						videoView.setPreferPlayer(IVideoView.PreferPlayer.EXOPlayer);
						videoView.setConfig("Drm.laurl", property.getDrmLaurl());
						videoView.setConfig("Drm.token", property.getDrmToken());
						break;
					case ExoV2:
						videoView.setPreferPlayer(IVideoView.PreferPlayer.EXOPlayerV2);
						videoView.setConfig("Drm.laurl", property.getDrmLaurl());
						videoView.setConfig("Drm.token", property.getDrmToken());
						videoView.setConfig("player.payload", property.getExtraData());
						break;
                    case InjectPlayer:
                        videoView.setPreferPlayer(IVideoView.PreferPlayer.InjectPlayer);
                        break;
				}
			}
		} else {
			videoView.setPreferPlayer(IVideoView.PreferPlayer.DEFAULT);
		}

		setStatus(1);
		// Clears any earlier play or pause request; callers call start() to play once prepared.
		targetState = 0;
		videoView.setVideoPath(path, null);
		// Saved for onError retries and for suspend.
		this.url = path;
		postOnPreparing();

	}

	void setPlaybackSpeed(Float newRate) throws UnsupportedOperationException, IllegalStateException {
		if (videoView == null) {
			throw new IllegalStateException();
		}
		// The setConfig result picks the exception: -1 means illegal state and -2 means
		// unsupported.
		int ret = videoView.setConfig("Player.speed", newRate);
		if(ret == -1) {
			throw new IllegalStateException();
		} else if(ret == -2) {
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public void setVideoClips(int start, int end) {
		if (videoView == null) {
			return;
		}
	}

	@Override
	public void start() {

		if (videoView == null) {
			return;
		}

		// Status jumps to 4 only from paused, prepared or complete. From preparing, status stays 1
		// and targetState 4 makes onPrepared switch to playing.
		if (status == 5
				|| status == 2
				|| status == 6) {
			setStatus(4);
		}

		targetState = 4;
		videoView.start();

	}

	@Override
	public void resume(String path) {
		if (videoView == null) {
			return;
		}

		// With an empty path, the one saved by suspend is reloaded without calling start;
		// onPrepared then applies the saved position and starts unless the seek setting or a pause
		// request stops it. Status is not changed here.
		if (TextUtils.isEmpty(path)) {
			if (TextUtils.isEmpty(resumePath)) {
				throw new IllegalStateException("call resume in a wrong state! did you call suspend before?");
			} else {
				videoView.setVideoPath(resumePath, null);
				resumePath = null;
				postOnResume();
			}
		} else {
			// A new path is loaded and started at once, and no saved position is used.
			videoView.setVideoPath(path, null);
			videoView.start();
			postOnResume();
		}
		targetState = 4;
	}

	@Override
	public void pause() {
		if (videoView == null) {
			return;
		}

		// Status becomes 5 right away, whatever state the player is in.
		setStatus(5);
		targetState = 5;
		videoView.pause();
		postOnPause();
	}

	@Override
	public void suspend() {

		if (videoView == null) {
			return;
		}

		// Status is left unchanged and listeners are not notified. Only prepared is cleared, so a
		// later seekTo is stored instead of applied.
		resumePath = url;
		seekPosition = videoView.getCurrentPosition();
		videoView.stopPlayback();
		prepared = false;
		targetState = 0;
	}

	@Override
	public void seekTo(int msec) {
		if (videoView == null) {
			return;
		}

		// A seek made before preparation is stored and applied by onPrepared; a seek made once
		// prepared clears any pending one.
		if (prepared) {
			Log.i("autotest", "seek StartTime:" + videoView.getCurrentPosition());
			Log.i("autotest", "seek EndTime:" + msec);
			videoView.seekTo(msec);
			postOnSeeking();
			seekPosition = -1;
		} else {
			seekPosition = msec;
		}

	}

	@Override
	public void stopPlayback() {

		if (videoView == null) {
			return;
		}

		// An idle wrapper is left alone, so stop listeners are told once. suspend does not set
		// idle, so stopping after suspend still runs.
		if (status != 0) {
			progressHandler.stopProgress();
			setStatus(0);
			targetState = 0;
			postOnStop();
			videoView.stopPlayback();
			prepared = false;
		}
	}

	@Override
	public void stopPlayback(boolean release) {
        stopPlayback();
	}

	@Override
	public int getDuration() {
		if (videoView == null) {
			return 0;
		}
		return videoView.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		if (videoView == null) {
			return 0;
		}
		return videoView.getCurrentPosition();
	}

	@Override
	public boolean isPlaying() {
		if (videoView == null) {
			return false;
		}
		return videoView.isPlaying();
	}

	@Override
	public boolean isPreparing() {
		// Also true before any path is set and after stop or suspend, not only during preparation.
		return !prepared;
	}

	@Override
	public int getVideoWidth() {
		return videoView.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return videoView.getVideoHeight();
	}

	@Override
	public boolean isInPlaybackState() {
		// Returns the same result as isPlaying.
		if (videoView == null) {
			return false;
		}
		return videoView.isPlaying();
	}

	@Override
	public void addObserver(IMediaListener listener) {

		if (listener == null) {
			return;
		}
		// The same listener added twice is notified twice; removeObserver removes every matching
		// entry.
		listeners.add(new WeakReference<IMediaListener>(listener));
	}

	@Override
	public void removeObserver(IMediaListener listener) {

		if (listener == null) {
			return;
		}

		// The loop walks a snapshot of the list, so removing entries inside it is allowed.
		for (WeakReference<IMediaListener> ref : listeners) {
			IMediaListener refListener = ref.get();
			if (refListener != null && listener.equals(refListener)) {
				listeners.remove(ref);
			}
		}
	}

	@Override
	public void setInterceptListener(IMediaInterceptListener listener) {
		// A new reference object is built each call, so the handler has to be given it; otherwise
		// it keeps reporting to the old intercept listener.
		interceptListenerRef = new WeakReference<IMediaInterceptListener>(listener);
		if(progressHandler != null) {
			this.progressHandler.setInterceptListener(this.interceptListenerRef);
		}
	}

	/**
	 * Every post method follows this shape: the intercept listener is asked first, and if it
	 * returns true the event is consumed and no listener is called.
	 */
	public void postOnStart() {

		if (interceptListenerRef.get() != null
				&& interceptListenerRef.get().onStart(null)) {
			return;
		}

		for (WeakReference<IMediaListener> ref : listeners) {
			IMediaListener listener = ref.get();
			if (listener != null) {
				listener.onStart(null);
			}
		}
	}

	public void postOnPreparing() {

		if (interceptListenerRef.get() != null
				&& interceptListenerRef.get().onPreparing(null)) {
			return;
		}

		for (WeakReference<IMediaListener> ref : listeners) {
			IMediaListener listener = ref.get();
			if (listener != null) {
				listener.onPreparing(null);
			}
		}
	}

	public void postOnPrepareComplete() {

		if (interceptListenerRef.get() != null
				&& interceptListenerRef.get().onPrepareComplete(null)) {
			return;
		}

		for (WeakReference<IMediaListener> ref : listeners) {
			IMediaListener listener = ref.get();
			if (listener != null) {
				listener.onPrepareComplete(null);
			}
		}
	}

	public void postOnSeeking() {

		if (interceptListenerRef.get() != null
				&& interceptListenerRef.get().onSeeking(null)) {
			return;
		}

		for (WeakReference<IMediaListener> ref : listeners) {
			IMediaListener listener = ref.get();
			if (listener != null) {
				listener.onSeeking(null);
			}
		}
	}

	public void postOnSeekcomplete() {

		if (interceptListenerRef.get() != null
				&& interceptListenerRef.get().onSeekComplete(null)) {
			return;
		}

		for (WeakReference<IMediaListener> ref : listeners) {
			IMediaListener listener = ref.get();
			if (listener != null) {
				listener.onSeekComplete(null);
			}
		}
	}

	public void postOnPause() {

		if (interceptListenerRef.get() != null
				&& interceptListenerRef.get().onPause(null)) {
			return;
		}

		for (WeakReference<IMediaListener> ref : listeners) {
			IMediaListener listener = ref.get();
			if (listener != null) {
				listener.onPause(null);
			}
		}
	}

	public void postOnResume() {

		if (interceptListenerRef.get() != null
				&& interceptListenerRef.get().onResume(null)) {
			return;
		}

		for (WeakReference<IMediaListener> ref : listeners) {
			IMediaListener listener = ref.get();
			if (listener != null) {
				listener.onResume(null);
			}
		}
	}

	public void postOnStop() {

		if (interceptListenerRef.get() != null
				&& interceptListenerRef.get().onStop(null)) {
			return;
		}

		for (WeakReference<IMediaListener> ref : listeners) {
			IMediaListener listener = ref.get();
			if (listener != null) {
				listener.onStop(null);
			}
		}
	}

	public void postOnCompletion() {

		if (interceptListenerRef.get() != null
				&& interceptListenerRef.get().onCompletion(null)) {
			return;
		}

		for (WeakReference<IMediaListener> ref : listeners) {
			IMediaListener listener = ref.get();
			if (listener != null) {
				listener.onCompletion(null);
			}
		}
	}

	public void postOnError(int what, int extra) {

		if (interceptListenerRef.get() != null
				&& interceptListenerRef.get().onError(null, what, extra)) {
			return;
		}

		for (WeakReference<IMediaListener> ref : listeners) {
			IMediaListener listener = ref.get();
			if (listener != null) {
				listener.onError(null, what, extra);
			}
		}
	}

	public void postOnInfo(int what, int extra) {

		if (interceptListenerRef.get() != null
				&& interceptListenerRef.get().onInfo(null, what, extra)) {
			return;
		}

		for (WeakReference<IMediaListener> ref : listeners) {
			IMediaListener listener = ref.get();
			if (listener != null) {
				listener.onInfo(null, what, extra);
			}
		}
	}

	/**
	 * setStatus is the only caller here and always passes a null player.
	 */
	private void postOnStatusChanged(MediaPlayer mp, int status) {

		if (interceptListenerRef.get() != null
				&& interceptListenerRef.get().onStatusChanged(mp, status)) {
			return;
		}

		for (WeakReference<IMediaListener> ref : listeners) {
			IMediaListener listener = ref.get();
			if (listener != null) {
				listener.onStatusChanged(mp, status);
			}
		}
	}

	@Override
	public int getCurrentADPosition() {
		// Both ad queries always return 0.
		return 0;
	}

	@Override
	public int getCurrentADDuration() {
		return 0;
	}

	@Override
	public IMediaControl getMediaControl() {
		// The wrapper is itself the media control.
		return this;
	}

}
