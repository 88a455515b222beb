/*
 * Plays an ad video from a URL on a surface view using Android MediaPlayer, and reports start,
 * progress, buffering, completion and errors to a VASTPlayerListener. When the surface is created,
 * createMediaPlayer builds a player, registers this object for all its callbacks and calls play.
 * play resets the state, starts a 5-second check that reports an error if onPrepared has not run,
 * and prepares the player asynchronously. onPrepared starts playback, seeking back to a saved
 * position when there is one. Buffering events and periodic ticks feed two more stall checks, both
 * of which report through PlayerError.
 */
package com.nornezo.ad.vast.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nornezo.ad.vast.util.NormalADLogUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VASTVideoPlayer extends VASTPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback
{
	/**
	 * Matched exactly and case-sensitively by isCompatibleWith through List.contains.
	 */
	protected final List<String> MEDIA_TYPES = Arrays.asList("application/octet-stream", "video/mp4");
	private static final String TAG = "VASTVideoPlayer";
	Context mContext;// 上下文对象
	private VastAdSurfaceView surfaceView;
	private VASTPlayerListener playerListener;
	private SurfaceHolder surfaceHolder;
	/**
	 * These stay 0 until onPrepared or onVideoSizeChanged reads the player, and resizeSurfaceView
	 * does nothing while either one is 0.
	 */
	private int videoWidth = 0, videoHeight = 0;
	private int surfaceWidth = 0,surfaceHeight = 0;
	private String videoUrl = "";
	private MediaPlayer mediaPlayer;
	/**
	 * Position in milliseconds. pauseView and every tick save it, onPrepared seeks to it when it
	 * is nonzero, and stop resets it to 0.
	 */
	private int playerPosition = 0 ;//播放位置
	/**
	 * The last position at which playback was seen to advance; 0 means onTimerTick still takes its
	 * first-tick branch.
	 */
	private int oldPosition = 0 ;
	/**
	 * Milliseconds already spent buffering during this play, added at each buffering end, so that
	 * short stalls add up toward the 5-second buffer limit.
	 */
	private long bufferDureationTime = 0;//缓存总时间
	/**
	 * True between a buffering start event and its end; ticks taken while it is true do not add to
	 * errorCount.
	 */
	boolean isbuffing = false;//是否正在缓冲中
	/**
	 * The 5-second start check uses timer and task; the buffer check uses bufferTimer and
	 * bufferTask, so starting or stopping one does not cancel the other.
	 */
	private Timer timer = null;
	private TimerTask task = null;
	private Timer bufferTimer = null;
	private TimerTask bufferTask = null;
	/**
	 * Time at which the current buffering stretch began, in epoch milliseconds; 0 after stop.
	 */
	long buffStartTime = 0;//开始缓冲时间
	
	/**
	 * False from play until onPrepared runs; the 5-second stream check reports an error only while
	 * it is still false.
	 */
	private boolean prepared = false;
	/**
	 * Number of ticks in a row without progress while not buffering; it is reset whenever the
	 * position moves ahead.
	 */
	private int errorCount = 0;

	/**
	 * Instantiates a new video player.
	 * 
	 * @param context
	 *            the context
	 * @param view
	 *            the view
	 * @param listener
	 *            the listener
	 * @param videoUrl
	 *            the video url
	 */
	public VASTVideoPlayer(Context context, VastAdSurfaceView view, VASTPlayerListener listener,String videoUrl)
	{
		this.mContext = context;
		this.surfaceView = view;
		this.playerListener = listener;
		this.videoUrl = videoUrl;

		// Registering as the holder callback is what starts playback: nothing is created or played
		// until surfaceCreated fires.
		surfaceHolder = view.getHolder();
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
	}
	public VASTVideoPlayer(Context context, VastAdSurfaceView view, VASTPlayerListener listener,String mecontFileurl,int surfaceWidth, int surfaceHeight)
	{
		// Delegates to the main constructor, then keeps the given surface size.
		this(context,view,listener,mecontFileurl);
		this.surfaceWidth = surfaceWidth;
		this.surfaceHeight = surfaceHeight;
	}
	/**
	 * Checks if is compatible with.
	 * 
	 * @param mediaType
	 *            the media type
	 * @return true, if is compatible with
	 */
	public boolean isCompatibleWith(String mediaType)
	{
		return MEDIA_TYPES.contains(mediaType);
	}

	/**
	 * Play.
	 * 
	 * @param url
	 *            the url
	 */
	public void play(String url)
	{
		NormalADLogUtil.d(TAG,url);
		videoUrl = url;
		// A trimmed URL of 80 or more characters that contains "http:" twice is rejected here, and
		// the listener gets PlayerError before any player work is done.
		if (!isLegalUrl(videoUrl.trim(), "http:")) {
			NormalADLogUtil.e(TAG,"url is not legal videoUrl:"+videoUrl);
			playerListener.PlayerError(this);
			return;
		}

		if (mediaPlayer == null)
		{
			NormalADLogUtil.e(TAG,"media player is null");
			createMediaPlayer();
		}
		else
		{
			// Reset returns the reused player to the idle state, which setDataSource requires.
			mediaPlayer.reset();
		}

		// Cleared before the check starts so that the 5-second task tests this attempt and not an
		// earlier one.
		prepared = false;
		
		bufferDureationTime = 0;
		// Started before the try, so even when setDataSource or prepareAsync throws and the
		// exception is only printed, the check still reports PlayerError 5 seconds later.
		startCheckStreamTimer();

		try
		{
			mediaPlayer.setDataSource(url.trim());
            mediaPlayer.prepareAsync();
			
			NormalADLogUtil.d(TAG,"media preparing");
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 播放5秒计时器，如果5秒后还未播放则告知广告服务器播放失败
	 */
	private void startCheckStreamTimer()
	{
		// Cancelling first keeps only one stream check alive, and every call restarts the full 5
		// seconds.
		stopCheckStreamTimer();
		timer = new Timer();
		task = new TimerTask()
		{
			@Override
			public void run()
			{
				// Runs once on the Timer's own thread, not on the thread that called play.
				if(!prepared)
				{
					NormalADLogUtil.e(TAG,"5 second arrived");
					if(playerListener != null)
						playerListener.PlayerError(VASTVideoPlayer.this);
				}
			}
		};
		timer.schedule(task, 5000);
	}
	private void stopCheckStreamTimer()
	{
		NormalADLogUtil.e(TAG,"stopCheckTimer");
		if (task != null)
		{
			task.cancel();
			task = null;
		}
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
	private void startCheckBufferTimer()
	{
		// Stopping first ensures that each buffering start has a single repeating check measured
		// from a fresh buffStartTime.
		stopCheckBufferTimer();
		buffStartTime = System.currentTimeMillis();

		NormalADLogUtil.e(TAG,"startCheckSBufferTimer buffStartTime="+buffStartTime);
		bufferTimer = new Timer();
		bufferTask = new TimerTask()
		{
			@Override
			public void run()
			{
				long nowTime = System.currentTimeMillis();
				// Counts the current stretch plus the earlier total. For example, 3000 ms of
				// earlier stalls and 2000 ms now gives 5000, which reports an error, and every
				// later 500 ms run reports again until the timer is stopped.
				if((nowTime - buffStartTime + bufferDureationTime) >= 5000)
				{
					//当播放缓冲时，如果缓冲5秒则告知中插载体播放失败
					NormalADLogUtil.e(TAG,"buffer 5 seconds arrived");
					if(playerListener != null)
						playerListener.PlayerError(VASTVideoPlayer.this);
				}
			}
		};
		// The first run is immediate, and then runs follow every 500 ms.
		bufferTimer.schedule(bufferTask, 0 , 500);
	}
	private void stopCheckBufferTimer()
	{
		if (bufferTask != null)
		{
			NormalADLogUtil.e(TAG,"stopCheckBufferTimer");
			bufferTask.cancel();
			bufferTask = null;
		}
		if (bufferTimer != null)
		{
			bufferTimer.cancel();
			bufferTimer = null;
		}
	}

	public void pauseView()
	{
		stopTimer();
		stopCheckBufferTimer();
		// Clearing the flag lets ticks after a resume count stalls again.
		isbuffing = false;

		if (mediaPlayer != null && mediaPlayer.isPlaying())
		{
			// The saved position is what onPrepared seeks back to if the player is prepared again
			// later.
			playerPosition = mediaPlayer.getCurrentPosition();
			// 停了则无法再继续播放
			mediaPlayer.pause();
		}
	}

	public void stop()
	{
		stopTimer();
		stopCheckBufferTimer();
		stopCheckStreamTimer();
		isbuffing = false;
		// Progress and buffering counters go back to zero so that the next play starts its stall
		// checks fresh.
		playerPosition = 0;
		bufferDureationTime = 0;
		buffStartTime = 0;
		oldPosition = 0;
		if (mediaPlayer != null)
		{
			mediaPlayer.stop();
		}
	}
	
	public void destroy()
	{
		stop();
		if (mediaPlayer != null)
		{
			try
			{
				mediaPlayer.setScreenOnWhilePlaying(false);
				// Reset before release returns the player to idle first; exceptions are printed,
				// and the finally block still drops the reference.
				mediaPlayer.reset();
				mediaPlayer.release();
			} catch (IllegalStateException e)
			{
				e.printStackTrace();
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			} finally
			{
				mediaPlayer = null;
			}
		}

		mediaPlayer = null;
		if (surfaceView.getParent() != null)
		{
			((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
		}

		if (mediaTimerHandler != null)
		{
			// Passing null removes every pending callback and message on the handler, so no more
			// ticks run after destroy.
			mediaTimerHandler.removeCallbacksAndMessages(null);
			mediaTimerHandler = null;
		}

		playerListener = null;
	}
	
	public void resize(int newWidth, int newHeight)
	{
		resizeSurfaceView(newWidth, newHeight);
	}

	public void onCompletion(MediaPlayer mp) throws IllegalStateException
	{
		NormalADLogUtil.d(TAG,"media completed");
		stopTimer();
		stopCheckBufferTimer();
		playerListener.PlayerCompleted(this);
	}

	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		stopTimer();
		stopCheckBufferTimer();
		// Returning true tells MediaPlayer that the error was handled.
		playerListener.PlayerError(this);
		// Returning true keeps MediaPlayer from also calling onCompletion, so the listener gets
		// only PlayerError.
		return true;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) throws IllegalStateException 
	{
	}

	/**
	 * Logs media info events and tracks buffering start and end.
	 */
	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
		switch (what)
		{
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			NormalADLogUtil.i(TAG, "MEDIA_INFO_UNKNOWN extra is :" + extra);
			break;

		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:

			NormalADLogUtil.i(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING extra is :" + extra);
			break;

		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			NormalADLogUtil.i(TAG, "MEDIA_INFO_BUFFERING_START :" + extra);
			// The flag, the listener's buffer indicator and the repeating 5-second buffer check
			// all begin together here.
			isbuffing = true;
			playerListener.PlayershowBuffer();
			startCheckBufferTimer();
			break;

		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			NormalADLogUtil.i(TAG, "MEDIA_INFO_BUFFERING_END :" + extra);
			isbuffing = false;
			playerListener.PlayerHideBuffer();
			// If no start time was recorded (for example after stop), the stretch counts as 0 ms
			// instead of the whole epoch time.
			if(buffStartTime == 0)
				buffStartTime = System.currentTimeMillis();
			
			// For example, a start at 10000 and an end at 11500 add 1500 ms to the total.
			bufferDureationTime += System.currentTimeMillis() - buffStartTime;
			
			stopCheckBufferTimer();
			break;

		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			NormalADLogUtil.i(TAG, "MEDIA_INFO_BAD_INTERLEAVING extra is :" + extra);
			break;

		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			NormalADLogUtil.i(TAG, "MEDIA_INFO_NOT_SEEKABLE extra is :" + extra);
			break;

		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			NormalADLogUtil.i(TAG, "MEDIA_INFO_METADATA_UPDATE extra is :" + extra);
			break;
		}

		return false;
	}

	public void onPrepared(MediaPlayer mediaPlayer_)
	{
		NormalADLogUtil.e(TAG, "onPrepared playerPosition" + playerPosition);

		// The field is null after surfaceDestroyed or destroy, so a late callback is ignored.
		if (mediaPlayer == null)
		{
			return;
		}
		// Preparation succeeded, so the 5-second stream check must not report an error.
		stopCheckStreamTimer();
		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();
		surfaceView.setmVideoHeight(videoHeight);
		surfaceView.setmVideoWidth(videoWidth);

		NormalADLogUtil.d(TAG, "media width/height/duration " +videoWidth+ "/"
				+ videoHeight + "/" + mediaPlayer_.getDuration());

		if (videoWidth > 0 && videoHeight > 0)
			surfaceHolder.setFixedSize(videoWidth, videoHeight);

		
		prepared = true;
		mediaPlayer_.start();
		// A nonzero saved position means a resume: playback seeks back and PlayerStarted is not
		// sent a second time.
		if (playerPosition != 0)
		{
			mediaPlayer_.seekTo(playerPosition);
		} else
		{
			playerListener.PlayerStarted(this);
		}
		startTimer();
	}

	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int videoWidth_, int videoHeight_)
	{
		NormalADLogUtil.e(TAG,"media size changed width/height"+videoWidth_ + "/" + videoHeight_);

		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();
		if (videoWidth != 0 && videoHeight != 0)
		{
			surfaceHolder.setFixedSize(videoWidth, videoHeight);
			surfaceView.setmVideoWidth(videoWidth);
			surfaceView.setmVideoHeight(videoHeight);
			// A new layout pass makes VastAdSurfaceView.onMeasure see the updated video size.
			surfaceView.requestLayout();
		}
	}

	/**
	 * Surface changed.
	 * 
	 * @param holder
	 *            the holder
	 * @param format
	 *            the format
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		NormalADLogUtil.e(TAG,"surface changed");
		// The display is set again only when the size is positive and a player exists.
		if (mediaPlayer != null && holder != null && width > 0 && height > 0)
		{
			NormalADLogUtil.d(TAG,"surfaceChanged: change surface to " + width + " X " + height);
			surfaceHolder.setFixedSize(width, height);
			mediaPlayer.setDisplay(surfaceHolder);
		}
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		NormalADLogUtil.e(TAG,"surface created");
		// Each new surface gets a fresh player, replacing any earlier one, and playback of
		// videoUrl starts.
		createMediaPlayer();
	}

	/**
	 * Surface destroyed.
	 * 
	 * @param holder
	 *            the holder
	 */
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		NormalADLogUtil.e(TAG,"surface destroyed");
		// The player is released whenever the surface goes away, but playerPosition is kept, so
		// the next surfaceCreated plays again and onPrepared seeks back to it.
		isbuffing = false;
		stopTimer();
		stopCheckBufferTimer();
		stopCheckStreamTimer();
		if (mediaPlayer != null)
		{
			try
			{
				mediaPlayer.setScreenOnWhilePlaying(false);
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
			} catch (IllegalStateException e)
			{
				e.printStackTrace();
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			} finally
			{
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Creates the media player.
	 */
	private void createMediaPlayer()
	{
		if (surfaceView == null)
		{
			NormalADLogUtil.e(TAG,"surfaceview is null");
			return;
		}
		// Sends a broadcast asking the music service to pause, so that other audio stops before
		// the ad plays.
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		mContext.sendBroadcast(intent);
	
		if (mediaPlayer != null)
		{
			// An existing player is released before it is replaced, so at most one player is held.
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		try
		{
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDisplay(surfaceHolder); // 指定MediaPlayer在SurfaceView上播放
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			NormalADLogUtil.e(TAG, "media player created");
		} catch (Exception e)
		{
			e.printStackTrace();
			NormalADLogUtil.e(TAG, "create media error",e);
		}
		// Runs even if building the player threw.
		play(videoUrl);
	}

	/**
	 * resizeSurfaceView
	 * 
	 * adjust the size of the video to fit within the available player area. A:
	 * media player size W: available player area proportional scaling: (A/B)
	 * scale factor: min(W/A, H/B) Apply scale factor to (A/B) to get new player
	 * size
	 * 
	 * @param newWidth
	 *            the new width
	 * @param newHeight
	 *            the new height
	 */
	private void resizeSurfaceView(int newWidth, int newHeight)
	{
		double scaleFactor, resizedVideoWidth, resizedVideoHeight;
		NormalADLogUtil.d(TAG,"entered resize");
		if (videoWidth == 0 || videoHeight == 0){
			NormalADLogUtil.e(TAG,"media width or mediaHeight is 0, skipping calculateAspectRatio");
			return;
		}
		// A 0 argument means the surface view's current size is used.
		if (newWidth == 0)
			newWidth = surfaceView.getWidth();

		if (newHeight == 0)
			newHeight = surfaceView.getHeight();

		NormalADLogUtil.d(TAG,"media size width/height " + String.valueOf(videoWidth) + "/"
				+ String.valueOf(videoHeight) + " ; container width/height "
				+ String.valueOf(newWidth) + "/" + String.valueOf(newHeight));

		// The smaller ratio fits the video inside the area without cropping. For example, a
		// 1280x720 video in 1080x1920 gives min(0.84375, 2.67) = 0.84375, which makes 1080x607.5,
		// cast to 607.
		scaleFactor = Math.min(1.0 * (double) newWidth / (double) videoWidth,
				1.0 * (double) newHeight / (double) videoHeight);

		resizedVideoWidth = (double) videoWidth * scaleFactor;
		resizedVideoHeight = (double) videoHeight * scaleFactor;

		NormalADLogUtil.d(TAG,"resize to width/height " + String.valueOf((int) resizedVideoWidth) + "/"
				+ String.valueOf((int) resizedVideoHeight));

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) resizedVideoWidth,
				(int) resizedVideoHeight);
		// Centring in a RelativeLayout parent leaves equal bars on the sides that have spare room.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		surfaceView.setLayoutParams(lp);

		surfaceHolder.setFixedSize((int) resizedVideoWidth, (int) resizedVideoHeight);


	}
	/**
	 * Called every 500 ms through mediaTimerHandler, compares the current position with the last
	 * one that advanced, and sends progress to the listener.
	 */
	protected void onTimerTick()
	{

		if (mediaTimerNeedStop == true)
		{
			return;
		}

		try
		{
			
			playerPosition = mediaPlayer.getCurrentPosition();
			if(oldPosition == 0)//第一次调用 应该判断是否中插已结束
			{
				// A clip of 3000 ms or less, or a position before the end, is reported. Otherwise
				// 0 is sent and oldPosition stays 0, so the next tick checks again. For example,
				// with a duration of 15000 and a position of 15000, 0 is reported.
				if(mediaPlayer.getDuration() <= 3000 || playerPosition < mediaPlayer.getDuration())
				{
					playerListener.PlayerProgressChanged(this, playerPosition);
					oldPosition = playerPosition;
				}
				else
				{
					//播放位置超过中插总长度则进度为0，告知外面广告已结束
					playerListener.PlayerProgressChanged(this, 0);
				}
				NormalADLogUtil.d(TAG, "onTimerTick playerPosition=" + playerPosition);
			}
			else
			{
				//当播放位置小于等于老的播放位置，且未在缓冲的情况下告知外面播放出错了
				if(playerPosition <= oldPosition)
				{
					if(isbuffing == false)//缓冲时不进行累计错误
					{
						errorCount++;
					}
					playerListener.PlayerProgressChanged(this, oldPosition);
					NormalADLogUtil.e(TAG, "onTimerTick errorCount=" + errorCount);
					if (errorCount == 5 & playerListener != null)
						playerListener.PlayerError(this);
				}
				else
				{
					playerListener.PlayerProgressChanged(this, playerPosition);
					oldPosition = playerPosition;
					errorCount = 0;
				}
			}
				

			if (mediaTimerHandler != null)
			{
				// Removing the callback before posting keeps one pending tick at a time.
				mediaTimerHandler.removeCallbacks(mediaTimerRunnable);
				mediaTimerHandler.postDelayed(mediaTimerRunnable, 500);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void resumeView() 
	{
		if(mediaPlayer != null)
		{
			// The buffer and stream checks are not restarted here; only playback and the tick
			// timer resume.
			mediaPlayer.start();
			startTimer();
			
		}
	}

	// A long url that contains the given substring twice or more is treated as illegal
	private boolean isLegalUrl(String url,String conSubStr) {
		// URLs under 80 characters always pass. For longer ones, the second case-insensitive match
		// of the substring makes the URL illegal, for example a link whose query holds another
		// "http:" URL.
		if (url.length()<80) return true;
		int count = 0;
		for (int i = 0; i < url.length()- conSubStr.length(); i++) {
			if (url.substring(i, i+conSubStr.length()).equalsIgnoreCase(conSubStr))
				if (++count>=2)
					return false;
		}
		return true;
	}
}
