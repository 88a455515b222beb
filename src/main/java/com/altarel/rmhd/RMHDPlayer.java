/*
 * Wraps a native media player in an Android GLSurfaceView. Public methods forward to static native
 * functions, and private static methods that nothing in this class calls, postEventFromNative and
 * the audio* functions, are entered from the native library to report events and play PCM through
 * one shared AudioTrack. Events become Messages on RMHDHandler, which hands them on its Looper
 * thread to whichever listener is registered. Decoded video goes to a SurfaceTexture owned by the
 * nested renderer, which redraws on each new frame. Handler, audio track, telephony and call state
 * are static, so every instance shares them.
 */
package com.altarel.rmhd;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RMHDPlayer extends GLSurfaceView
{
	private final static String TAG = RMHDPlayer.class.getSimpleName();

	/**
	 * Static like the service handles below, so every instance shares one holder, set by whichever
	 * player was initialized last.
	 */
	private static SurfaceHolder mSurfaceHolder;

	private Display mDisplay;

	/**
	 * Created in init on the constructing thread's Looper. release() nulls it so
	 * postEventFromNative drops new events, and setDataSource creates it again.
	 */
	private static RMHDHandler mRMHDHandler;

	private static AudioManager mAudioManager;

	/**
	 * Kept so release() can unregister the call-state listener; both are nulled afterwards, so a
	 * second release skips that step.
	 */
	private static TelephonyManager mTelephonyManager;
	private static MyPhoneListener mPhoneListener;

	/**
	 * Set when surfaceDestroyed pauses native playback; the renderer's onSurfaceChanged checks it,
	 * calls nativeResume and clears it once a new surface exists.
	 */
	private boolean mIsPaused = false;

	/**
	 * While true, RMHDHandler discards every message, including messages that were queued before
	 * release() ran.
	 */
	private boolean isReleased = false;

	/**
	 * Last state reported by MyPhoneListener; muteAudioFocus only touches audio focus while this
	 * is CALL_STATE_IDLE.
	 */
	private static int mCallState;

	private int mNativeRMHDPlayer;

	private int mListenerContext;

	/**
	 * When true, muteAudioFocus returns true without calling AudioManager. Set by
	 * disableAudioFocus and cleared by release().
	 */
	private boolean diableSDKFocusAudio = false;

	/**
	 * Output track opened lazily by audioOpen and fed by the audioWrite methods; null while audio
	 * is closed or after initialization failed.
	 */
	private static AudioTrack mAudioTrack;

	public static final int FF_SUBTITLE_DISABLE = -11;

	/**
	 * Values of msg.what queued by postEventFromNative; RMHDHandler switches on them and ignores
	 * any other value.
	 */
	private static final int MEDIA_PREPARED = 1;
	private static final int MEDIA_PLAYBACK_COMPLETE = 2;
	private static final int MEDIA_BUFFERING_UPDATE = 3;
	private static final int MEDIA_SEEK_COMPLETE = 4;
	private static final int MEDIA_SET_VIDEO_SIZE = 5;
	private static final int MEDIA_INFO = 200;
	private static final int MEDIA_ERROR = 100;

	private static final int MEDIA_HLS_BITRATE_INFO = 97;
	private static final int MEDIA_SWITCHING_STATE = 98;
	private static final int MEDIA_TIMED_TEXT = 99;

	/**
	 * Keys of the bundles returned by _getAudioTracks and _getSubtitleTracks: "streams" holds an
	 * ArrayList of per-track bundles, and the selected_* keys hold the chosen index as a string.
	 */
	public static final String RMXD_KEY_STREAMS = "streams";
	public static final String RMXD_KEY_SELECTED_AUD_TRACK = "selected_aud_track";
	public static final String RMXD_KEY_SELECTED_SUB_TRACK = "selected_sub_track";

	/**
	 * Keys inside each per-track bundle. All values are read with getString, which is why the
	 * index has to go through Integer.parseInt.
	 */
	public static final String RMXD_KEY_ID = "index";
	public static final String RMXD_KEY_TITLE = "title";
	public static final String RMXD_KEY_LANGUAGE = "language";
	public static final String RMXD_KEY_CODEC = "codec";
	public static final String RMXD_KEY_SAMPLE_RATE = "sample_rate";
	public static final String RMXD_KEY_CHANNEL_LAYOUT = "channel_layout";
	public static final String RMXD_KEY_FORMAT = "format";

	public static final int MEDIA_ERROR_UNKNOWN = 1;
	public static final int MEDIA_ERROR_INVALID_PARAMETER = -1004;
	public static final int MEDIA_ERROR_IO = -1004;
	public static final int MEDIA_ERROR_NETWORK_ERR = -1003;
	public static final int MEDIA_ERROR_UNSUPPORTED = -1010;
	public static final int MEDIA_ERROR_TIMED_OUT = -110;
	public static final int MEDIA_INFO_UNKNOWN = 1;
	public static final int MEDIA_INFO_NOT_SEEKABLE = 300;
	public static final int MEDIA_INFO_NETWORK_BANDWIDTH = 200;
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;

	/**
	 * MEDIA_INFO_SEEK_FAIL is raised by RMHDHandler itself when a seek-complete event carries a
	 * negative result. MEDIA_INFO_US_DISABLE is consumed by the handler to switch off UltraScalar
	 * and never reaches OnInfoListener.
	 */
	public static final int MEDIA_INFO_SEEK_FAIL = 849;
	public static final int MEDIA_INFO_TRACK_SWITCHING = 901;
	public static final int MEDIA_INFO_US_DISABLE = 902;

	public interface OnBufferingUpdateListener
	{
		void onBufferingUpdate(RMHDPlayer mp, int percent);
	}

	public interface OnCompletionListener
	{
		void onCompletion(RMHDPlayer mp);
	}

	public interface OnPreparedListener
	{
		void onPrepared(RMHDPlayer mp);
	}

	public interface OnSeekCompleteListener
	{
		void onSeekComplete(RMHDPlayer mp);
	}

	/**
	 * RMHDHandler ignores the returned boolean, just as it does for OnErrorListener.
	 */
	public interface OnInfoListener
	{
		boolean onInfo(RMHDPlayer mp, int what, int extra);
	}

	public interface OnErrorListener
	{
		boolean onError(RMHDPlayer mp, int what, int extra);
	}

	/**
	 * Each listener is optional; RMHDHandler checks for null before every callback, so an event
	 * with no listener is dropped.
	 */
	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnCompletionListener mOnCompletionListener;
	private OnPreparedListener mOnPreparedListener;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnInfoListener mOnInfoListener;
	private OnErrorListener mOnErrorListener;
	private OnHLSBitrateInfoListener mOnHLSBitrateInfoListener;
	private OnSwitchingStateUpdateListener mOnSwitchingStateUpdateListener;

	public RMHDPlayer(Context context)
	{
		super(context);
		init(context);
	}

	public RMHDPlayer(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		init(context);
	}

	/**
	 * Steps run in a fixed order. Handler, phone listener and call state are set before native
	 * setup, and reset() runs only after _native_setup. GLSurfaceView requires the client version
	 * to be set before setRenderer and the render mode to be set after it.
	 */
	private void init(Context context)
	{
		setFocusable(true);
		setFocusableInTouchMode(true);
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		mDisplay = windowManager.getDefaultDisplay();

		// The no-argument Handler binds to the current thread's Looper, so the view must be built
		// on a thread that has one, normally the UI thread; listener callbacks then run there.
		mRMHDHandler = new RMHDHandler();

		mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		mPhoneListener = new MyPhoneListener();
		// From here on this player receives call-state changes until release() unregisters it.
		mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);


		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);

		mCallState = TelephonyManager.CALL_STATE_IDLE;

		nativeInit(new String[0]);

		_native_setup(this, context);

		reset();

		Log.i(TAG, "RMHDSDK Version: " + Version.getVersion());

		this.setEGLContextClientVersion(2);
		this.setRenderer(renderer);
		// With RENDERMODE_WHEN_DIRTY a frame is drawn only after requestRender, which the
		// renderer's onFrameAvailable listener calls for each decoded frame.
		this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	

	/**
	 * Pauses native playback at most once before GLSurfaceView tears down its EGL surface, and
	 * records this in mIsPaused so onSurfaceChanged can resume. The native render state is
	 * released last, after the superclass has handled the destroy.
	 */
	@Override 
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if(!mIsPaused) {
			LogPrint.d(TAG, "surfaceDestroyed...pause");
			_pause();
			mIsPaused = true;
		}
		super.surfaceDestroyed(holder);
		LogPrint.d(TAG, "surfaceDestroyed...");
		_releaseRender();
    }
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void setDataSource(String path) throws IOException
	{
		// Clears the flag set by release() and restores the handler it nulled, so events for the
		// new source are delivered again.
		isReleased = false;
		if (mRMHDHandler == null)
		{
			mRMHDHandler = new RMHDHandler();
		}
		_setDataSource(path);
	}


	private void setDateSourceFd(int fd) throws IOException{
		isReleased = false;
		_setDataSourceFd(fd);
	}

	private static native void _setDataSource(String path)
			throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
	
	private static native void _setDataSourceFd(int fd)
			throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

	public String getVersion()
	{
		return Version.getVersion();
	}

	public void prepare() throws IOException
	{
		_prepare();
	}

	private static native void _prepare() throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
	
	public void prepareAsync() throws IOException
	{
		_prepareAsync();
	}

	private static native void _prepareAsync() throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

	/**
	 * Native playback starts only if muteAudioFocus(true) reports success. That holds when SDK
	 * focus handling is disabled or a call is not idle; otherwise it needs
	 * AUDIOFOCUS_REQUEST_GRANTED. On failure an error is logged and nothing else happens.
	 */
	public void start()
	{
		if (true == muteAudioFocus(true))
		{
			_start();
		}
		else
		{
			LogPrint.e(TAG, "requestAudioFocus failed.");
		}
	}

	private static native void _start();

	public void pause()
	{
		_pause();
	}

	private static native void _pause();

	/**
	 * Resumes the native side first, as reset and release also do, then abandons audio focus
	 * before stopping; the result of abandoning focus is ignored.
	 */
	public void stop()
	{
		nativeResume();
		muteAudioFocus(false);
		_stop();
	}

	private static native void _stop();

	public void reset()
	{
		nativeResume();
		_reset();
	}

	private static native void _reset();

	/**
	 * Sets isReleased before tearing down native state so messages already queued are discarded,
	 * then drops the handler so new ones are not queued. The telephony step is guarded by null
	 * checks and runs at most once, and a later setDataSource restores the handler but not the
	 * phone listener.
	 */
	public void release()
	{
		diableSDKFocusAudio = false;
		isReleased = true;
		nativeResume();
		_release();
		nativeQuit();
		mRMHDHandler = null;
		if (null != mTelephonyManager && null != mPhoneListener)
		{
			mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);

			mTelephonyManager = null;
			mPhoneListener = null;
		}
	}

	private static native void _native_setup(Object rmhdplayer_this, Object context);

	private static Surface getNativeSurface()
	{
		return null;
	}
	private static native void _releaseRender();

	private static native void _release();
	
	private static native void _setLogPrintLevel(int loglevel);
	
	public void setLogPrintLevel(int loglevel)
	{
		_setLogPrintLevel(loglevel);
	}

	/**
	 * RMHDHandler turns a MEDIA_SEEK_COMPLETE event whose arg2 is negative into onInfo with
	 * MEDIA_INFO_SEEK_FAIL, and calls onSeekComplete only otherwise.
	 */
	public void seekTo(long position)
	{
		_seekTo(position);
	}


	private static native void _seekTo(long position);

	public int getVideoWidth()
	{
		return _getVideoWidth();
	}

	private static native int _getVideoWidth();

	public int getVideoHeight()
	{
		return _getVideoHeight();
	}

	private static native int _getVideoHeight();
	
	public long getThroughput()
	{
		return _getThroughput();
	}
	
	private static native long _getThroughput();

	public boolean isPlaying()
	{
		return _isPlaying();
	}

	private static native boolean _isPlaying();

	/**
	 * Narrows the native long to int, so values above Integer.MAX_VALUE wrap; for example
	 * 2147483648 comes back as -2147483648. getCurrentPosition narrows in the same way.
	 */
	public int getDuration()
	{
		int duration = (int) _getDuration();
		return duration;
	}

	private static native long _getDuration();

	public int getCurrentPosition()
	{
		int pos = (int) _getCurrentPosition();
		return pos;
	}


	private static native long _getCurrentPosition();

	/**
	 * Looping is expressed as a loop count: true sets Integer.MAX_VALUE and false sets 1.
	 * isLooping reads any count above 1 as looping, so a count of 2 also reports true.
	 */
	public void setLooping(boolean looping)
	{
		if (looping)
		{
			_setLoopCount(Integer.MAX_VALUE);
		}
		else
		{
			_setLoopCount(1);
		}
	}

	private static native void _setLoopCount(int count);

	private static native int _getLoopCount();

	public boolean isLooping()
	{
		int loopCount = _getLoopCount();
		return (1 < loopCount) ? true : false;
	}

	/**
	 * Only a native result of exactly 1 maps to true; any other value, including an error code,
	 * reads as false.
	 */
	public boolean isHLSStream()
	{
		return (1 == _isHLSStream()) ? true : false;
	}

	public int isHLSAutoMode()
	{
		return _isAutoSwitch();
	}

	/**
	 * Switches automatic selection off before requesting the bitrate, so auto mode is already off
	 * when the manual request is made; both native return values are discarded.
	 */
	public void hlsManualSwitch2Bitrate(int bitrate)
	{
		hlsSetAutoswitch(false);
		_hlsManualSwitch2Bitrate(bitrate);
	}

	public void hlsSetAutoswitch(boolean isAuto)
	{
		_hlsSetAutoswitch(isAuto);
	}
	
	/**
	 * Forwarded only when the renderer uses UltraScalar; on the plain shader path setScaleMode
	 * does nothing.
	 */
	public void setVideoScalingMode(int mode)
	{
		if (renderer != null)
		{
			renderer.setScaleMode(mode);
		}
	}
	
	public static final int SCALE_MODE_FIT_WINDOW = 0;
	public static final int SCALE_MODE_ENLARGE_AND_CROP = 1;
	public static final int SCALE_MODE_ORIGINAL = 2;
	public static final int SCALE_MODE_STRETCH = 3;

	/**
	 * Each query passes an enum ordinal as the flag, so the values sent to native depend on the
	 * declaration order of StreamingInfoQueryFlag.
	 */
	public int isSupportLowLatency()
	{
		return _queryStreamingInfo(StreamingInfoQueryFlag.STREAMING_INFO_QUERY_SUPPORT_LIVE_LOW_LATENCY.ordinal());
	}

	public int getPlaylistMaxSegNum()
	{
		return _queryStreamingInfo(StreamingInfoQueryFlag.STREAMING_INFO_QUERY_MAX_SEGMENT_NUM.ordinal());
	}

	public int isStreamingLiveOrVOD()
	{
		return _queryStreamingInfo(StreamingInfoQueryFlag.STREAMING_INFO_QUERY_LIVE_OR_VOD.ordinal());
	}
	
	/**
	 * Applies only when the native query returns STREAM_LIVE (1); for any other value the call
	 * returns silently without setting anything.
	 */
	public void setStartSegNum(int segNumber)
	{
		if (STREAM_LIVE == isStreamingLiveOrVOD())
		{
			_hlsSetStartSegNum(segNumber);
		}
	}

	private static final int STREAM_LIVE = 1;
	
	/**
	 * Reordering or inserting constants changes the ordinals sent to _queryStreamingInfo.
	 */
	private enum StreamingInfoQueryFlag
	{
		STREAMING_INFO_QUERY_SUPPORT_LIVE_LOW_LATENCY,
		STREAMING_INFO_QUERY_MAX_SEGMENT_NUM,
		STREAMING_INFO_QUERY_LIVE_OR_VOD,
		STREAMING_INFO_QUERY_FLAGS_NUMBER,
	}

	private static native int _hlsManualSwitch2Bitrate(int bitrate);

	private static native boolean _hlsSetAutoswitch(boolean control);

	private static native boolean _hlsSetStartSegNum(int number);

	private static native int _isHLSStream();
	
	private static native int _isAutoSwitch();
	
	private static native int _queryStreamingInfo(int flag);
	
	/**
	 * Sent to native as its ordinal (BOTTOM 0, MIDDLE 1, TOP 2), so reordering the constants
	 * changes what native receives.
	 */
	public enum SubtitleShowPos
	{
		BOTTOM, MIDDLE, TOP,
	}
	
	public void setSubtitlePosition(SubtitleShowPos flag)
	{
		_setSubtitlePosition(flag.ordinal());
	}
	
	private static native void _setSubtitlePosition(int ordinal);
	
		/**
		 * Accepts rates from 0.01 to AUDIOTRACK_PLAYBACK_MAXSPEED (4.0) inclusive. For example,
		 * 0.005 and 4.5 are logged and dropped without reaching native, while 4.0 passes.
		 */
		public void setPlaybackRate(float rate) 
		{
			if (rate < 0.01f || rate > AUDIOTRACK_PLAYBACK_MAXSPEED) 
			{
				Log.e(TAG, "setPlaybackRate invalid playback rate " + rate);
				return;
		}
			Log.v(TAG, "setPlaybackRate set playback rate " + rate);
			_setPlaybackRate(rate);
			
		}
		/**
		 * Blank final, assigned in the static block at the end of the class; audioSetSpeed also
		 * clamps to it.
		 */
		private static final float AUDIOTRACK_PLAYBACK_MAXSPEED ;
		private static native void _setPlaybackRate(float rate);

		public float getPlaybackRate()
		{
			return _getPlaybackRate();
		}

		private static native float _getPlaybackRate();
		
		/**
		 * Once set, start and stop neither request nor abandon focus. release() clears it, so it
		 * has to be set again for the next use.
		 */
		public void disableAudioFocus()
    {
			diableSDKFocusAudio = true;
    }

	/**
	 * The unpacked fields go unchanged into the deprecated Date constructor, which reads the year
	 * as years since 1900 and the month as 0-based. A year field y therefore becomes 1900 + y, and
	 * a month field of 0 means January.
	 */
	public Date getCurrentProgramTime()
	{
		// packed as year(16 bits) | month | day | hour | minute | second (8 bits each)
		long pcrTimestamp = _getCurrentProgramTime();
		Date pcrDate = new Date(
				(int)(pcrTimestamp >> 40) & 0xffff,
				(int)(pcrTimestamp >> 32) & 0xff,
				(int)(pcrTimestamp >> 24) & 0xff,
				(int)(pcrTimestamp >> 16) & 0xff,
				(int)(pcrTimestamp >> 8) & 0xff,
				(int)(pcrTimestamp & 0xff));

		Log.d(TAG, "get pcr: " + pcrTimestamp + " translate date: " + pcrDate.toString());
		return pcrDate;
	}
	
	private static native long _getCurrentProgramTime();

	public static final int MEDIA_INFO_TRACK_SWITCHING_START = 0;
	public static final int MEDIA_INFO_TRACK_SWITCHING_END = 1;
	public static final int MEDIA_INFO_TRACK_SWITCHING_UPDATE = 2;	

	    /**
	     * Each setter replaces any earlier listener; passing null unregisters it, and RMHDHandler
	     * then drops that event type.
	     */
	    public void setOnPreparedListener(OnPreparedListener listener)
	    {
	        mOnPreparedListener = listener;
	    }

	    public void setOnCompletionListener(OnCompletionListener listener) 
	    {
	        mOnCompletionListener = listener;
	    }

	    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener)
	    {
	        mOnVideoSizeChangedListener = listener;
	    }

	    public void setOnSeekCompleteListener(OnSeekCompleteListener listener)
	    {
	        mOnSeekCompleteListener = listener;
	    }

	    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener)
	    {
	        mOnBufferingUpdateListener = listener;
	    }

	    public void setOnInfoListener(OnInfoListener listener)
	    {
	        mOnInfoListener = listener;
	    }

	    
	    public void setOnErrorListener(OnErrorListener listener)
	    {
	        mOnErrorListener = listener;
	    }

    public void setOnSwitchingStateUpdateListener(RMHDPlayer.OnSwitchingStateUpdateListener listener)
    {
        mOnSwitchingStateUpdateListener = listener;
    }

    public void setOnHLSBitrateInfoListener(RMHDPlayer.OnHLSBitrateInfoListener listener)
    {
        mOnHLSBitrateInfoListener = listener;
    }

    public long getBufferingTotalTime()
    {
        return _getBufferingTotalTime();
    }

    public int getBufferingTotalEvents()
    {
        return _getBufferingTotalEvents();
    }

    public long getBufferingLongestTime()
    {
        return _getBufferingLongestTime();
    }

    private static native long _getBufferingTotalTime();
    private static native int _getBufferingTotalEvents();
    private static native long _getBufferingLongestTime();

	    /**
	     * Read-only view over one per-track Bundle from the "streams" list. Getters read string
	     * keys, and Bundle.getString returns null when a key is absent.
	     */
	    public static class AudioTrackInfo
	    {
	        private final Bundle mMeta;
	        public AudioTrackInfo(Bundle meta)
	        {
	            mMeta = meta;
	        }

	        /**
	         * Returns -1 when the index is not a number. A missing key yields null, which
	         * Integer.parseInt also rejects with NumberFormatException, so that case gives -1 as
	         * well.
	         */
	        public int getIndex()
	        {
	        	int index = -1;

	            try{
	            	index = Integer.parseInt(mMeta.getString(RMXD_KEY_ID));
	            }
	            catch(NumberFormatException e){
	                LogPrint.e(TAG, "AudioTrackInfo getIndex Integer.parseInt() Fail " + e.toString());
	            }

	            return index;
	        }
	        
	        public String getLanguage()
	        {
	            return mMeta.getString(RMXD_KEY_LANGUAGE);
	        }

	        public String getCodec()
	        {
	            return mMeta.getString(RMXD_KEY_CODEC);
	        }

	        public String getSampleRate()
	        {
	            return mMeta.getString(RMXD_KEY_SAMPLE_RATE);
	        }
	    }
	    
	    /**
	     * Same Bundle wrapper as AudioTrackInfo, exposing title and language instead of codec and
	     * sample rate.
	     */
	    public static class SubtitleTrackInfo
	    {
	        private final Bundle mMeta;
	        public SubtitleTrackInfo(Bundle meta)
	        {
	            mMeta = meta;
	        }

	        public int getIndex() 
	        {
	        	int index = -1;

	            try{
	            	index = Integer.parseInt(mMeta.getString(RMXD_KEY_ID));
	            }
	            catch(NumberFormatException e){
	                LogPrint.e(TAG, "SubtitleTrackInfo getIndex Integer.parseInt() Fail " + e.toString());
	            }

	            return index;
	        }
	        
	        public String getTitle()
	        {
	        	return mMeta.getString(RMXD_KEY_TITLE);
	        }

	        public String getLanguage()
	        {
	            return mMeta.getString(RMXD_KEY_LANGUAGE);
	        }

	    }

    /**
     * Returns null, not an empty array, when native gives no bundle, an empty bundle or no
     * "streams" list. Otherwise it wraps each entry in list order, and an empty "streams" list
     * gives a zero-length array.
     */
    public AudioTrackInfo[] getAudioTrackInfos()
    {
        Bundle tracks = _getAudioTracks();

        if (null == tracks || tracks.isEmpty()) {
            return null;
        }

        ArrayList<Bundle> streams = tracks.getParcelableArrayList(RMXD_KEY_STREAMS);
        if (null == streams) {
            LogPrint.e(TAG, "getAudioTrackInfos bundle.getParcelableArrayList(RMXD_KEY_STREAMS) failed ");
            return null;
        }

        List<AudioTrackInfo> audios = new ArrayList<AudioTrackInfo>();

        for (Bundle bundle : streams) {
            audios.add(new AudioTrackInfo(bundle));
        }

        return audios.toArray(new AudioTrackInfo[audios.size()]);
    }

    /**
     * Same contract as getAudioTrackInfos, applied to the subtitle bundle.
     */
    public SubtitleTrackInfo[] getSubtitleTrackInfos()
    {
        Bundle tracks = _getSubtitleTracks();

        if (null == tracks || tracks.isEmpty()) {
            return null;
        }

        ArrayList<Bundle> streams = tracks.getParcelableArrayList(RMXD_KEY_STREAMS);
        if (null == streams) {
            LogPrint.e(TAG, "getSubtitleTrackInfos bundle.getParcelableArrayList(RMXD_KEY_STREAMS) failed ");
            return null;
        }

        List<SubtitleTrackInfo> subtitles = new ArrayList<SubtitleTrackInfo>();

        for (Bundle bundle : streams) {
            subtitles.add(new SubtitleTrackInfo(bundle));
        }

        return subtitles.toArray(new SubtitleTrackInfo[subtitles.size()]);
    }

    private static native Bundle _getAudioTracks();
    private static native Bundle _getSubtitleTracks();



		public int selectTrack(int index)
				throws IOException, NullPointerException, IllegalStateException, IllegalArgumentException
		{
			return _selectTrack(index);
		}

		private static native int _selectTrack(int trackIndex)
				throws IOException, NullPointerException, IllegalStateException, IllegalArgumentException;

    /**
     * Fetches the whole audio bundle and parses its selected_aud_track string. It returns -1 for
     * no bundle, an empty bundle, a missing key or a non-numeric value.
     */
    public int getSelectedAudioTrack()
    {
        Bundle tracks = _getAudioTracks();

        if (null == tracks || tracks.isEmpty()) {
            return -1;
        }

        String selectedID = tracks.getString(RMXD_KEY_SELECTED_AUD_TRACK);
        int selectedIndex = -1;
        try {
            selectedIndex = Integer.parseInt(selectedID);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Failed to getSelectedAudioTrack()");
        }

        return selectedIndex;
    }

    /**
     * Same parsing as getSelectedAudioTrack, using the selected_sub_track key of the subtitle
     * bundle.
     */
    public int getSelectedSubtitleTrack() 
    {
        Bundle tracks = _getSubtitleTracks();

        if (null == tracks || tracks.isEmpty()) {
            return -1;
        }

        String selectedID = tracks.getString(RMXD_KEY_SELECTED_SUB_TRACK);
        int selectedIndex = -1;
        try {
            selectedIndex = Integer.parseInt(selectedID);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Failed to getSelectedSubtileTrack()");
        }

        return selectedIndex;
    }

	    /**
	     * arg and arg2 are msg.arg1 and msg.arg2 of MEDIA_SET_VIDEO_SIZE, the same pair the
	     * renderer's updateProjection takes as width and height.
	     */
	    public interface OnVideoSizeChangedListener
	    {
	    	public void onVideoSizeChanged(RMHDPlayer rmhdplayer, int arg, int arg2);
	    }

	    /**
	     * hlsbitrates is msg.obj cast to int[] and may be null; flag is msg.arg2, and msg.arg1 is
	     * not passed on.
	     */
	    public interface OnHLSBitrateInfoListener {
	        void onHLSBitrateInfoChanged(RMHDPlayer mp, int[] hlsbitrates, int flag);
	    }
	    
	public interface OnSwitchingStateUpdateListener
	{
	    void onSwitchingStateUpdate(RMHDPlayer mp, int state, int extra);
	}

	/**
	 * Only builds a Message and queues it, so whatever thread calls this, listeners run on the
	 * handler's Looper thread. While the handler is null, as after release(), the event is
	 * dropped.
	 */
	private static void postEventFromNative(int what, int arg1, int arg2, Object obj)
	{
		if (mRMHDHandler != null)
		{
			Message msg = Message.obtain();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.obj = obj;
			mRMHDHandler.sendMessage(msg);
		}
	}

	/**
	 * Inner class, so it reads the player's listener fields when a message is dispatched; a
	 * listener set after an event was queued still receives that event.
	 */
	private class RMHDHandler extends Handler 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Checked at dispatch time rather than when posting, which is why messages queued
			// before release() are also discarded.
			if(true == isReleased)
			{
				return;
			}
			if (RMHDPlayer.this == null) 
			{
				return;
			}

			switch(msg.what)
			{
			case MEDIA_PREPARED:
				if (mOnPreparedListener != null)
				{
					mOnPreparedListener.onPrepared(RMHDPlayer.this);
				}
				return;

			// Notifies the listener first, then hands the same width and height to the renderer.
			// updateProjection therefore runs on the handler's thread, not on the GL render
			// thread.
			case MEDIA_SET_VIDEO_SIZE:
				if (mOnVideoSizeChangedListener != null)
				{
					mOnVideoSizeChangedListener.onVideoSizeChanged(RMHDPlayer.this, msg.arg1, msg.arg2);
				}
				if(renderer != null)
				{
					renderer.updateProjection(msg.arg1, msg.arg2);
				}
				return;

			case MEDIA_PLAYBACK_COMPLETE:
				if (mOnCompletionListener != null)
				{
					mOnCompletionListener.onCompletion(RMHDPlayer.this);
				}
				return;

			case MEDIA_BUFFERING_UPDATE:
				if (mOnBufferingUpdateListener != null)
				{
					mOnBufferingUpdateListener.onBufferingUpdate(RMHDPlayer.this, msg.arg1);
				}
				return;

			// A negative arg2 marks failure: the info listener receives MEDIA_INFO_SEEK_FAIL with
			// arg1 as extra, and onSeekComplete is not called. An arg2 of zero or more counts as
			// success.
			case MEDIA_SEEK_COMPLETE: {
				if(msg.arg2 < 0) {
                    Log.e(TAG, "seek failed " + msg.arg1 + " ret " + msg.arg2);
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(RMHDPlayer.this, MEDIA_INFO_SEEK_FAIL, msg.arg1);
                    }
                } else {
                    if (mOnSeekCompleteListener != null) {
                        mOnSeekCompleteListener.onSeekComplete(RMHDPlayer.this);
                    }
                }
                return;
            }

			case MEDIA_SWITCHING_STATE:
				if (mOnSwitchingStateUpdateListener != null)
				{
					mOnSwitchingStateUpdateListener.onSwitchingStateUpdate(RMHDPlayer.this, msg.arg1, msg.arg2);
				}
				return;

			case MEDIA_HLS_BITRATE_INFO:
				if (mOnHLSBitrateInfoListener != null)
				{
					// msg.obj must be an int[] or null; any other type makes the cast throw
					// ClassCastException on the handler thread.
					mOnHLSBitrateInfoListener.onHLSBitrateInfoChanged(RMHDPlayer.this, (msg.obj == null ? null : (int[])msg.obj), msg.arg2);
				}
				return;

			case MEDIA_INFO:

				// This code stops here and is never forwarded to OnInfoListener.
				if(MEDIA_INFO_US_DISABLE == msg.arg1){
					renderer.disable_ultrascalar();
					return;
				}

				if (mOnInfoListener != null)
				{
					mOnInfoListener.onInfo(RMHDPlayer.this, msg.arg1, msg.arg2);
				}
				return;

			case MEDIA_ERROR:
				if (mOnErrorListener != null)
				{
					mOnErrorListener.onError(RMHDPlayer.this, msg.arg1, msg.arg2);
				}
				return;
			}
		}
	}

	/**
	 * A true argument requests transient STREAM_MUSIC focus and false abandons it. The method
	 * returns true with no AudioManager call while focus handling is disabled or the call state is
	 * not idle. It returns false only when AudioManager is missing or the request or abandon is
	 * not granted. No focus-change listener is passed, so focus loss is never reported back.
	 */
	private boolean muteAudioFocus(boolean bFocus)
	{
		if (diableSDKFocusAudio)
		{
			return true;
		}
		
		if(null == mAudioManager)
		{
			LogPrint.e(TAG, "mAudioManager is null.");
			return false;
		}

		boolean result = false;

		if (mCallState == TelephonyManager.CALL_STATE_IDLE)
		{
			if (bFocus)
			{
				int r = mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
				result = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == r) ? true : false;
			}
			else
			{
				int b = mAudioManager.abandonAudioFocus(null);
				result = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == b) ? true : false;
			}
		}
		else
		{
			result = true;
		}

		return result;
	}

	static native int _loadShader(int shader_type, int source);
	static native void _unloadShader(int shader);

	static native void _setOption(String key, long value);

	static native void _setRenderPixel(int x, int y, int pixel);

	private static boolean sendMessage(int command, int data)
	{
		return false;
	}

	private static boolean setActivityTitle(byte[] title)
	{
		return true;
	}

	/**
	 * Returns 0 on success and -1 when the AudioTrack fails to initialize. An existing track is
	 * kept as is, because the parameters apply only while mAudioTrack is null, so audioClose must
	 * run before reopening with another format.
	 */
	private static int audioOpen(int sampleRate, boolean is16Bit, boolean isStereo, int desiredSamples)
	{
		int channelConfig = isStereo ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO;
		int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
		int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);
		int frames = 0;

		LogPrint.d(TAG, "SDL audio: wanted " + (isStereo ? "stereo" : "mono") + " " + (is16Bit ? "16-bit" : "8-bit") + " " + ((float)sampleRate / 1000) + "kHz, " + desiredSamples + " frames buffer");

		// Uses whichever is larger: desiredSamples or the platform minimum rounded up to whole
		// frames. For 16-bit stereo the frame size is 4, so a 3530-byte minimum gives (3530 + 3) /
		// 4 = 883 frames and a 3532-byte buffer when desiredSamples is smaller.
		frames = Math.max(desiredSamples, (AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat) + frameSize - 1) / frameSize);

		if(null == mAudioTrack)
		{
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, frames * frameSize, AudioTrack.MODE_STREAM);
			
	
			if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) 
			{
				LogPrint.e(TAG, "Failed during initialization of Audio Track");
				mAudioTrack = null;
				return -1;
			}
			
			// The track starts playing at once, so in MODE_STREAM each later write is heard as
			// soon as it is queued.
			mAudioTrack.play();
		}
		

		LogPrint.d(TAG, "SDL audio: got " + ((mAudioTrack.getChannelCount() >= 2) ? "stereo" : "mono") + " " + ((mAudioTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) ? "16-bit" : "8-bit") + " " + ((float)mAudioTrack.getSampleRate() / 1000) + "kHz, " + frames + " frames buffer");

		return 0;
	}

	/**
	 * Requires a successful audioOpen first. Blocks until all samples are written: a positive
	 * result advances the offset, zero means no room yet so it sleeps 1 ms and retries, and a
	 * negative error code abandons the rest of the buffer. Interrupts during the sleep are
	 * swallowed and the loop continues.
	 */
	private static void audioWriteShortBuffer(short[] buffer)
	{
		for (int i = 0; i < buffer.length; ) 
		{
			int result = mAudioTrack.write(buffer, i, buffer.length - i);
			if (result > 0) 
			{
				i += result;
			} 
			else if (result == 0) 
			{
				try 
				{
					Thread.sleep(1);
				}
				catch (InterruptedException e) 
				{
				}
			} 
			else 
			{
				LogPrint.w(TAG, "SDL audio: error return from write(short)");
				return;
			}
		}
	}

	/**
	 * Same retry loop as audioWriteShortBuffer, with offsets counted in bytes rather than samples.
	 */
	private static void audioWriteByteBuffer(byte[] buffer)
	{
		for (int i = 0; i < buffer.length; ) 
		{
			int result = mAudioTrack.write(buffer, i, buffer.length - i);
			if (result > 0) 
			{
				i += result;
			} 
			else if (result == 0) 
			{
				try 
				{
					Thread.sleep(1);
				}
				catch(InterruptedException e)
				{
				}
			}
			else 
			{
				LogPrint.w(TAG, "SDL audio: error return from write(byte)");
				return;
			}
		}
	}

	/**
	 * Stops and releases the track and clears the field; a second call finds null and only logs.
	 */
	private static void audioClose()
	{
		LogPrint.d(TAG, "audioClose enter");
		if (mAudioTrack != null) 
		{
			mAudioTrack.stop();
			mAudioTrack.release();
			LogPrint.d(TAG, "audioClose mAudioTrack.release");
			
			mAudioTrack = null;
		}
		LogPrint.d(TAG, "audioClose leave");
	}

	/**
	 * Clamps only the upper bound, to 4.0. Below API 23 it changes the output sample rate, so
	 * 44100 Hz at 1.5 becomes setPlaybackRate(66150), which also shifts pitch; from API 23
	 * PlaybackParams.setSpeed is used. getSampleRate returns the configured rate rather than the
	 * current playback rate, so repeated calls do not compound.
	 */
	private static void audioSetSpeed(float speed)
	{
		LogPrint.v(TAG, "audioSetSpeed invoke " + speed);

		if (speed > AUDIOTRACK_PLAYBACK_MAXSPEED)
		{
			LogPrint.w(TAG, "too large playback speed: " + speed + ">" + AUDIOTRACK_PLAYBACK_MAXSPEED + " use max speed");
			speed = AUDIOTRACK_PLAYBACK_MAXSPEED;
		}

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			mAudioTrack.setPlaybackRate((int)(mAudioTrack.getSampleRate()*speed));
			LogPrint.v(TAG, "audioSetSpeed build version < 23" + speed);
		}
		else
		{
			mAudioTrack.setPlaybackParams(mAudioTrack.getPlaybackParams().setSpeed(speed));
		}

	}

	private static native void _setVideoSurface(Surface surface);

	private static native void _setScaleMode(int mode);
	
	/**
	 * Unlike the other natives this is an instance method; the renderer calls it through its
	 * player reference.
	 */
	private native int _getOption(String key);

	/**
	 * Only records the new state; muteAudioFocus reads it on the next start or stop, and nothing
	 * reacts to a call at once.
	 */
	private final class MyPhoneListener extends PhoneStateListener
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			mCallState = state;
		}
	}

	private static native int nativeInit(Object arguments);
	private static native int nativeQuit();
	private static native void nativePause();
	private static native void nativeResume();

	private static native void onNativeResize(int x, int y, int format, float rate);
	private static native void onNativeSurfaceChanged();
	private static native void onNativeSurfaceDestroyed();
	private static native void onNativeAccel(float x, float y, float z);


	private static native void updateResizeInfo(int surfaceWidth, int surfaceHeight, float refreshRate);
	
	/**
	 * Field initializers run after super(context) but before init(), so the renderer already
	 * exists when init passes it to setRenderer.
	 */
	private RmhdVideoRenderer renderer = new RmhdVideoRenderer(this);
	/**
	 * Runs on GLSurfaceView's render thread. onSurfaceCreated builds an external OES texture and
	 * wraps it in a SurfaceTexture and Surface, and onSurfaceChanged hands that Surface to native.
	 * Each decoded frame fires onFrameAvailable, which sets a flag and requests a render;
	 * onDrawFrame then latches the frame with updateTexImage and draws either through UltraScalar
	 * or through its own shader program, depending on mEnableUS.
	 */
	static class RmhdVideoRenderer  implements GLSurfaceView.Renderer{
		/**
		 * Written by updateProjection and read by onDrawFrame; used only on the plain shader path.
		 */
		private final float[] mProjectionMatrix = new float[16];

        /**
         * Created once by getSurface and reused; the same Surface is passed to native on every
         * onSurfaceChanged.
         */
        public Surface surface;

        /**
         * uSTMatrix applies the SurfaceTexture transform to the texture coordinates, and
         * uMVPMatrix applies the aspect projection to the quad.
         */
        private final static String VERTEX_SHADER =
				"attribute vec4 vPosition;" +
						"attribute vec4 a_texCoord;" +
						"varying vec2 v_texCoord;" +
						"uniform mat4 uMVPMatrix;" +
						"uniform mat4 uSTMatrix;" +
						"void main() {" +
						"  v_texCoord = (uSTMatrix * a_texCoord).xy;" +
						"  gl_Position = uMVPMatrix * vPosition;" +
						"}";
	    /**
	     * The external-image extension and samplerExternalOES are required to sample a
	     * GL_TEXTURE_EXTERNAL_OES texture fed by a SurfaceTexture.
	     */
	    private final static String FRAGMENT_SHADER =
				"#extension GL_OES_EGL_image_external : require\n" + 
						"precision lowp float;" +
						"varying vec2 v_texCoord;" +
						"uniform samplerExternalOES s_texture;" +
						"void main() {" +
						"  gl_FragColor = texture2D( s_texture, v_texCoord );" +
						"}";
	    
	    private int mProgram = 0;
	    private int mPositionHandle ;
	    private int mTexCoordHandle;
	    private int mTexSamplerHandle;
	    private int mTextureID = 0;
	    private final float[] mSTMatrix = new float[16];
	    private int mScreenWidth = 0;
	    private int mScreenHeight = 0;
	    
	    private SurfaceTexture surfaceTexture;
	    private int mMatrixHandle;
	    private int mSTMMatrixHandle;

		/**
		 * Written in onFrameAvailable, which may fire on another thread, and read and cleared on
		 * the GL thread in onDrawFrame; volatile makes the write visible across threads.
		 */
		private volatile boolean isAvailiable;
		private RMHDPlayer player;

		/**
		 * Chooses the drawing path. It starts as true and nothing in this class assigns it, so the
		 * constructor leaves the three buffers null and every frame goes through UltraScalar.
		 */
		private boolean mEnableUS = true;
		private UltraScalar mUltraScalar = new UltraScalar();

		private final int mBytesPerFloat = 4;

		private final int mPositionDataSize = 3;

		/**
		 * Full-screen quad in clip space, in triangle-strip order: bottom-right, bottom-left,
		 * top-right, top-left.
		 */
		private final float[] VERTEX =
				{
						1.0f, -1.0f, 0.0f,
						-1.0f, -1.0f, 0.0f,
						1.0f, 1.0f, 0.0f,
						-1.0f, 1.0f, 0.0f
				};

		private final FloatBuffer mVertexBuffer;

		private final static short[] VERTEX_INDEX = {2, 3, 1, 1, 2, 0};
		private final ShortBuffer mVertexIndexBuffer;

		/**
		 * The expressions evaluate to (1,0), (0,0), (1,1), (0,1), pairing each VERTEX corner with
		 * the matching texture corner; the SurfaceTexture matrix then corrects orientation.
		 */
		private final static float[] UV_TEX_VERTEX = {
				1 - 0.0f, 1 - 1.0f,
				1 - 1.0f, 1 - 1.0f,
				1 - 0.0f, 1 - 0.0f,
				1 - 1.0f, 1 - 0.0f,
		};
		private final FloatBuffer mUvTexVertexBuffer;
		
		/**
		 * Direct buffers in native byte order are built only for the plain shader path and rewound
		 * to position 0 so GL reads from the start. Because the fields are final, the UltraScalar
		 * branch must assign null.
		 */
		RmhdVideoRenderer(RMHDPlayer player) {
			this.player = player;
			if(!mEnableUS) {
				mVertexBuffer = ByteBuffer.allocateDirect(VERTEX.length * mBytesPerFloat)
						.order(ByteOrder.nativeOrder()).asFloatBuffer().put(VERTEX);
				mVertexBuffer.position(0);
				mVertexIndexBuffer = ByteBuffer.allocateDirect(VERTEX_INDEX.length * Short.SIZE / Byte.SIZE)
						.order(ByteOrder.nativeOrder()).asShortBuffer().put(VERTEX_INDEX);
				mVertexIndexBuffer.position(0);
				mUvTexVertexBuffer = ByteBuffer.allocateDirect(UV_TEX_VERTEX.length * mBytesPerFloat)
						.order(ByteOrder.nativeOrder()).asFloatBuffer().put(UV_TEX_VERTEX);
				mUvTexVertexBuffer.position(0);
			}else{
				mVertexBuffer = null;
				mVertexIndexBuffer = null;
				mUvTexVertexBuffer = null;
			}
		}

		/**
		 * Returns the cached Surface when there is one. Otherwise it must run on the GL thread
		 * with a current context, since it generates the texture the SurfaceTexture writes into.
		 * External textures allow only clamp-to-edge wrapping.
		 */
		private Surface getSurface()
		{
			if(surface != null)
				return surface;
			int[] textures = new int[1];
			GLES20.glGenTextures(1, textures, 0);
			mTextureID = textures[0];
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureID);
			GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
			GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
			surfaceTexture = new SurfaceTexture(mTextureID);
			surfaceTexture.setOnFrameAvailableListener(  
					new SurfaceTexture.OnFrameAvailableListener() {
						@Override
						public void onFrameAvailable(SurfaceTexture surfaceTexture) {
							isAvailiable = true;
							// requestRender may be called from any thread; it only wakes the GL
							// thread, which then runs onDrawFrame.
							player.requestRender();
						}
					});
			surface = new Surface(surfaceTexture);
			return surface;
		}
		
		
		/**
		 * Creates the texture and Surface on the first call, then sets up the chosen path:
		 * UltraScalar receives the texture id, or else the shader program is compiled and its
		 * attribute and uniform locations are cached for onDrawFrame.
		 */
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			LogPrint.d(TAG, "onSurfaceCreated---");
			getSurface();

			if(mEnableUS) {
				mUltraScalar.init(mTextureID);
			}
			else{
	            mProgram = UltraScalar.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
	            mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
	            mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "a_texCoord");
	            mMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
	            mTexSamplerHandle = GLES20.glGetUniformLocation(mProgram, "s_texture");
	            mSTMMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uSTMatrix");
	        }
		}

		/**
		 * With UltraScalar, reads the us_* options from native; when us_enable is not positive the
		 * upscale target equals the video size, so 1280x720 in gives 1280x720 out. Otherwise it
		 * builds a letterboxing orthographic projection and ignores non-positive sizes.
		 */
		public void updateProjection(int width, int height) {
			if(mEnableUS) {
				int enable = 0, quality = 0, gain = 0, up_width = 0, up_height = 0;
				enable = player._getOption("us_enable");
				if(enable > 0){
					quality = player._getOption("us_quality");
					gain = player._getOption("us_gain");
					up_width = player._getOption("us_width");
					up_height = player._getOption("us_height");
				}else{
					up_width = width;
					up_height = height;
				}
				mUltraScalar.setParameters(enable, gain, quality, up_width, up_height, width, height);

				return;
			}
			if (width <= 0 || height <= 0)
				return;
			// Example: a 1920x1080 screen (1.78) and a 4:3 video (1.33) take the else branch, so
			// ratio is about 1.33 and x spans ±1.33, which narrows the quad to about 75% of the
			// width.
			float screenAspect = (float) mScreenWidth / mScreenHeight;
			float videoAspect = (float) width / height;
			if (videoAspect > screenAspect) {
				float ratio = videoAspect / screenAspect;
				Matrix.orthoM(mProjectionMatrix, 0,
						-1.0f, 1.0f, -ratio, ratio, -1.0f, 1.0f);
			} else {
				float ratio = screenAspect / videoAspect;
				Matrix.orthoM(mProjectionMatrix, 0,
						-ratio, ratio, -1.0f, 1.0f, -1.0f, 1.0f);
			}
		}

		public void setScaleMode(int scaleMode)
		{
			if(mEnableUS && mUltraScalar != null) {
				mUltraScalar.setScaleMode(scaleMode);
			}
		}
		
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			float refreshRate = player.mDisplay.getRefreshRate();

			LogPrint.d(TAG, "onSurfaceChanged---" + " reso:" + width + "x" + height + " rate:" + refreshRate);
			// The screen size is recorded only while still zero, so later resizes do not change
			// the aspect ratio that updateProjection uses.
			if(mScreenHeight == 0 || mScreenWidth == 0) {
				mScreenWidth  = width;
				mScreenHeight = height;
			}

			if (mEnableUS && mUltraScalar != null) {
				mUltraScalar.setSurface(width, height);
			}else{
				GLES20.glViewport(0, 0, width, height);
			}

			// Passes the size and display refresh rate to native, then sends the Surface again so
			// native renders into it after any recreation.
			updateResizeInfo(width, height, refreshRate);

			_setVideoSurface(surface);

			// Resumes playback that surfaceDestroyed paused, now that a new surface exists.
			if(player.mIsPaused)
			{
				nativeResume();
				player.mIsPaused = false;
			}
		}

		/**
		 * Latches at most one new frame per draw. updateTexImage and the transform matrix update
		 * only if a frame has arrived since the last draw; otherwise the last image is redrawn.
		 * The UltraScalar path returns before glClear, so only the clear color is set on that
		 * path.
		 */
		@Override
		public void onDrawFrame(GL10 gl) {
			if(isAvailiable){
				isAvailiable = false;
				surfaceTexture.updateTexImage();
				surfaceTexture.getTransformMatrix(mSTMatrix);
			}
			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			if(mEnableUS){
				mUltraScalar.draw(mSTMatrix);
				return;
			}

			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			
			GLES20.glUseProgram(mProgram);
			
			GLES20.glEnableVertexAttribArray(mPositionHandle);
			GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, mPositionDataSize * mBytesPerFloat, mVertexBuffer);
			
			GLES20.glEnableVertexAttribArray(mTexCoordHandle);
			GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * mBytesPerFloat, mUvTexVertexBuffer);
			
			GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, mProjectionMatrix, 0);
			GLES20.glUniformMatrix4fv(mSTMMatrixHandle, 1, false, mSTMatrix, 0);
			GLES20.glUniform1i(mTexSamplerHandle, 0);
			
			// Draws the four vertices as a strip, which forms two triangles covering the quad.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

			GLES20.glDisableVertexAttribArray(mPositionHandle);
			GLES20.glDisableVertexAttribArray(mTexCoordHandle);
			GLES20.glDisableVertexAttribArray(mTexSamplerHandle);
			GLES20.glDisableVertexAttribArray(mMatrixHandle);
		}

		public void disable_ultrascalar(){
			if(mEnableUS && mUltraScalar != null){
				mUltraScalar.disable();
			}
		}

		/**
		 * Releases UltraScalar and the external texture; it must run on the GL thread with the
		 * context current.
		 */
		public void destroy(){
			if(mUltraScalar != null) {
				mUltraScalar.destroy();
			}
			if (mTextureID != 0){
				int[] textures = new int[1];
				textures[0] = mTextureID;
				GLES20.glDeleteTextures(1, textures, 0);
				UltraScalar.checkGlError("glDeleteTextures");
			}
		}
	}

	static {
		// Loads the native libraries in this order when the class is first initialized, before any
		// native method can run; a library that cannot be loaded throws UnsatisfiedLinkError and
		// fails class initialization.
		String[] libraries = {"rvdecDll", "rmffmpeg", "rmhls", 
				"rmhdplayer_jni"};

		for(String lib: libraries) {
			System.loadLibrary(lib);
		}
		
		// Assigns the blank final declared beside setPlaybackRate; both setPlaybackRate and
		// audioSetSpeed use it as their upper bound.
		AUDIOTRACK_PLAYBACK_MAXSPEED = (float) 4.0;
	}
}
