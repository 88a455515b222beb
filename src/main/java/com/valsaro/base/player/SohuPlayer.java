/*
 * Adapts the native SohuMediaPlayer to BasePlayer. play stores the request and, in mode 0, builds
 * a ValsaRoView and runs startPlay, which initialises the native player, resets state, sets the
 * data source and display, then prepares synchronously or asynchronously. Most native callbacks
 * become messages on mListenerHandler, so state changes and listener calls run on that handler's
 * thread; once prepared, playback starts or pauses according to mAutoPlay. A segment list sent by
 * the native side caps seeks and drives the fast-forward and rewind step sizes. Keep-screen-on
 * needs both mScreenOnWhilePlaying and mStayAwake.
 */
package com.valsaro.base.player;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.sohu.player.SohuMediaPlayer;
import com.sohu.player.SohuMediaPlayerItem;
import com.sohu.player.SohuMediaPlayerListener;
import com.valsaro.base.entity.Segment;
import com.valsaro.base.log.LogManager;
import com.valsaro.base.log.SdkLogger;
import com.valsaro.base.utils.AppContext;
import com.valsaro.base.widget.ValsaRoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SohuPlayer extends BasePlayer{
		private final static String TAG = "SohuPlayer";

		/**
		 * Private and only ever set to null in this class, so stayAwake skips acquire and release
		 * and changes only mStayAwake.
		 */
		private PowerManager.WakeLock mWakeLock = null;
		
		private SohuMediaPlayer mSohuMediaPlayer = null;
		private SurfaceHolder mSurfaceHolder;
		private ValsaRoView mVideoView;
		
		/**
		 * The surface keeps the screen on only while this and mStayAwake are both true.
		 */
		private boolean mScreenOnWhilePlaying;
		private boolean mStayAwake;
		
		private final static String LIB_SOHU_PLAYER_JNI_NAME = "libsohuplayer_jni.so";
		private final static int MSG_BUFFERING_UPDATE = 0x00FF0001;
		private final static int MSG_PREPARED= 0x00FF0002;
		private final static int MSG_ERROR_REPORT = 0x00FF0003;
		private final static int MSG_COMPLETE = 0x00FF0004;
		private final static int MSG_VIDEO_SIZE_CHANGED = 0x00FF0005;
		private final static int MSG_RENDER_VIDEO_FRAME = 0x00FF0006;
		private static final int MSG_CATON_ANALYSIS = 0x00FF0007;
		private static final int MSG_DECODE_TYPE_CHANGE = 0x00FF0008;
    private static final int MSG_UPFATE_SEGMENT = 0x00FF0009;
		
		//Segment  java 格式
		private ArrayList<Segment> segmentList = new ArrayList<Segment>(200);
		
	    /**
	     * Sets type 1 and configures the native player at once; startPlay calls init again before
	     * every play.
	     */
	    public SohuPlayer() {
		    setType(1);
		    init();
		}
		
		/**
		 * The player field is assigned even when native support is missing, so later null checks
		 * still pass. The files path, listener and size are set only when support is present.
		 */
		private void init() {
			mSohuMediaPlayer = SohuMediaPlayer.getInstance();
			
			boolean isSupported = SohuMediaPlayer.isSupportSohuPlayer();
			
			if(!isSupported) {
				LogManager.d(TAG, "SohuMediaPlayer is not supported");
				return;
			}
			
			String appFilesPath = AppContext.getInstance().getDataDir() + File.separator ;
			LogManager.d(TAG, "data dir:" + appFilesPath);
			mSohuMediaPlayer.setAppFilesPath(appFilesPath);
			
			mSohuMediaPlayer.setPlayListener(mSohuMediaPlayerListener);
			
			DisplayMetrics diMetrics = new DisplayMetrics();
			
			// get screen's width and height
			DisplayMetrics dm = AppContext.getInstance().getContext().getResources().getDisplayMetrics(); 
		    // The native init receives the screen size in pixels from the app resources, not the
		    // video size.
		    int screenWidth = dm.widthPixels;
		    int screenHeight = dm.heightPixels;
			mSohuMediaPlayer.init(screenWidth, screenHeight);
		}
		
		public static boolean isSupported() {
			SohuMediaPlayer.getInstance();
			return SohuMediaPlayer.isSupportSohuPlayer();
		}
		
		/**
		 * Logs the requested debug information setting
		 * @param enabled true is enable
		 */
	    public void setDebugInfo(boolean enabled) {
	    	LogManager.d(TAG, "setDebugInfo:" + enabled);
	    }
	    
	    @Override
	    public void setDataSource(String path, int startPos, int videoType, int decodeType, int isDRM) {
	    	LogManager.d(TAG, "setDataSource, path:" + path + ", startPos:" + startPos
	    			+ ", videoType:" + videoType);
	    	
	    	if(mSohuMediaPlayer != null) {
	    		SohuMediaPlayerItem item = new SohuMediaPlayerItem();
                item.path = path;
                item.startPos = startPos;
                item.defType = videoType;
                item.decodeType = decodeType;
                item.isDRM = isDRM;
                mSohuMediaPlayer.setDataSource(item);
	    	}
	    }
	    
	    @Override
	    public void setDisplay(SurfaceHolder sh) {
	    	LogManager.d(TAG, "setDisplay");
	    	mSurfaceHolder = sh;
	    	if(sh != null) {
	    		sh.getSurface();
	    	}
	    	
	    	if(mSohuMediaPlayer != null) {
	    		mSohuMediaPlayer.setDisplay(mVideoView);
	    	}
	    	updateSurfaceScreenOn();
	    }
	    
	    @Override
	    public void prepare(int seconds)  {
	    	LogManager.d(TAG, "prepare, sec:" + seconds);
	    	if(mSohuMediaPlayer != null) {
	    		setPlayState(STATE_PREPARING);
	    		mSohuMediaPlayer.prepare(seconds);
	    	}
	    }
	    
	    @Override
	    public void prepareAsync(int seconds) {
	    	LogManager.d(TAG, "prepareAsync, sec"+ seconds);
	    	if(mSohuMediaPlayer != null) {
	    		setPlayState(STATE_PREPARING);
	    		mSohuMediaPlayer.prepareAsync(seconds);
	    	}
	    }
	    
	    /**
	     * Keep-awake is switched on before the native play. State becomes playing only if that
	     * play reports success.
	     */
	    @Override
	    public void start() {
	    	LogManager.d(TAG, "start()");
	    	
	    	if(isPlaying()) { // 已经播放，直接返回
	    		return;
	    	}
	    	
	    	stayAwake(true);
	    	if(mSohuMediaPlayer != null) {
	    		if(mSohuMediaPlayer.play()) {
                    setPlayState(STATE_PLAYING);
                }
	    	}	    	
	    }
	    
	    @Override
	    public void stop() {
	    	LogManager.d(TAG, "stop()");
	    	stayAwake(false);
	    	
	    	if(mSohuMediaPlayer != null) {
	    	    // State becomes stopped only if the native stop succeeds; keep-awake is cleared
	    	    // either way.
	    	    if(mSohuMediaPlayer.stop()) {
	    	        setPlayState(STATE_STOPPED);
                }
	    	}
	    }
	    
	    @Override
	    public void pause() {
	    	LogManager.d(TAG, "pause()");
	    	// Ignored unless the current state reports playing.
	    	if(!isPlaying()) {
	    		return;
	    	}
	    	stayAwake(false);
	    	if(mSohuMediaPlayer != null) {
	    	    if(mSohuMediaPlayer.pause()) {
	    	        LogManager.d(TAG, "mSohuMediaPlayer.pause()");
	    	        setPlayState(STATE_PAUSED);
	    	    }
	    	}
	    }
	    
	    @Override
	    public void setScreenOnWhilePlaying(boolean screenOn) {
	    	LogManager.d(TAG, "setScreenOnWhilePlaying, screenOn:" + screenOn);
	    	// Only a real change acts. Turning it on without a holder logs a warning but still
	    	// records the flag, which takes effect once setDisplay stores a holder.
	    	if (mScreenOnWhilePlaying != screenOn) {
	    		if (screenOn && mSurfaceHolder == null) {
	    			LogManager.w("setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
	    		}
	    		mScreenOnWhilePlaying = screenOn;
	    		updateSurfaceScreenOn();
	    	}
	    }
	    
	    private void stayAwake(boolean awake) {
	    	LogManager.d(TAG, "stayAwake, awake:" + awake);
	    	if (mWakeLock != null) {
                if (awake && !mWakeLock.isHeld()) {
                    mWakeLock.acquire();
                } else if (!awake && mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
	    	}
	        mStayAwake = awake;
	        updateSurfaceScreenOn();
	    }

	    /**
	     * Example: screen-on requested but paused (mStayAwake false) sets keep-screen-on to false.
	     */
	    private void updateSurfaceScreenOn() {
	    	LogManager.d(TAG, "updateSurfaceScreenOn");
	    	if (mSurfaceHolder != null) {
	    		mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
	    	}
	    }
	    
	    @Override
	    public int getVideoWidth() {
	    	int videoWidth;
	    	// Returns 0 after release; getVideoHeight does the same.
	    	if (mSohuMediaPlayer == null) {
                videoWidth = 0;
            } else {
                videoWidth = mSohuMediaPlayer.getVideoWidth();
            }
	    	LogManager.d(TAG, "getVideoWidth:" + videoWidth);
	    	return videoWidth;
	    }

	    @Override
	    public int getVideoHeight() {
	    	int videoHeight;
	    	if (mSohuMediaPlayer == null) {
	    		videoHeight = 0;
	    	} else {
	    		videoHeight = mSohuMediaPlayer.getVideoHeight();
	    	}
	    	LogManager.d(TAG, "getVideoHeight:" + videoHeight);
	    	return videoHeight;
	    }
	    
	    @Override
	    public void seekTo(int msec) {
	    	LogManager.d(TAG, "seekTo, msec:" + msec);
	    	if(mSohuMediaPlayer != null) {
	    	    // Caps seeks past the last segment's start. Example: last start 300000 ms and msec
	    	    // 350000 gives 301000; if the duration is 300500, it gives 300100 instead. Smaller
	    	    // values and negatives pass through unchanged.
	    	    if(segmentList.size()>0) {
    				int lastSegmentStart = segmentList.get(segmentList.size()-1).getStart();
                    if (msec > lastSegmentStart) {
                        msec = lastSegmentStart + 1000;
                        if (msec > getDuration()) {
                            msec = lastSegmentStart + 100;
                        }
                    }
                }
    			mSohuMediaPlayer.seekTo(msec);
	    	}
	    }
	        
	    @Override
	    public int getCurrentPosition() {
	    	int currentPos;
	    	if(mSohuMediaPlayer == null) {
	    		currentPos = 0;
	    	} else {
	    		currentPos = mSohuMediaPlayer.getPlayPostion();
	    	}
	    	// The position is clamped to 0 when the native player reports a negative value or is
	    	// gone; getDuration does the same.
	    	if (0 > currentPos) {
				currentPos = 0;
			}
	    	return currentPos;
	    }
	    
	    @Override
	    public int getDuration() {
	    	int duration;
	    	if (mSohuMediaPlayer == null) {
	    		duration = 0;
	    	} else {
	    		duration = mSohuMediaPlayer.getDuration();
	    	}
	    	if (0 > duration) {
				duration = 0;
			}
	    	return duration;
	    }
	    
	    /**
	     * Releases the native player, the surface holder and the wake lock,
	     * and unregisters all listeners.
	     */
	    @Override
	    public void release() {
	    	LogManager.d(TAG, "release");
	    	
	    	stayAwake(false);
	    	updateSurfaceScreenOn();
	    	unRegisterListeners();
	    	if(mSohuMediaPlayer != null) {
	    		mSohuMediaPlayer.release();
	    		// After this, native-backed methods do nothing or return 0 until startPlay runs
	    		// init again.
	    		mSohuMediaPlayer = null;
	    	}
	    	mSurfaceHolder = null;
	    	mWakeLock = null;
	    	setPlayState(STATE_STOPPED, false);
	    }
	    
	    /**
	     * Turns auto play back on and drops all pending listener messages.
	     */
	    @Override
	    public void reset() {
	    	LogManager.d(TAG, "reset()");

	    	setAutoPlay(true);
	    	// The segment list is emptied, which turns off seek capping and makes both step
	    	// calculations return -1 until a new list arrives.
	    	segmentList = new ArrayList<Segment>(200);
	    	
	    	// Drops pending messages, including a late MSG_PREPARED or segment update, so they
	    	// cannot act on the next source.
	    	mListenerHandler.removeCallbacksAndMessages(null);
	    }

        /**
         * Built with no Looper argument, so it handles messages on the thread that constructed the
         * player, which must have a Looper.
         */
        private Handler mListenerHandler = new Handler() {
        	@Override
        	public void handleMessage(Message msg) {
        		LogManager.d(TAG, "mListenerHandler,msg:" + msg.what);
        		
        		switch(msg.what) {
        			case MSG_BUFFERING_UPDATE:
        				if(mOnBufferedListener != null) {
        					mOnBufferedListener.onBuffered(SohuPlayer.this, msg.arg1);
        				}
        				
        				break;
        			case MSG_PREPARED:
                        // State becomes prepared before the listener runs. With auto play off it
                        // then moves to paused rather than staying prepared.
                        setPlayState(STATE_PREPARED);
        				if(mOnPreparedListener != null) {
                            mOnPreparedListener.onPrepared(SohuPlayer.this);
        				}
        				LogManager.d(TAG, "MSG_PREPARED, mAutoPlay:" + mAutoPlay);
        				
        				if (mAutoPlay) {
                            start();
                        } else {
                            setPlayState(STATE_PAUSED);
                        }
        				
        				break;
        			case MSG_ERROR_REPORT:
        				// Calls the native stop directly, not stop(), then clears keep-awake and
        				// sets state 0 whatever the native stop returned.
        				stayAwake(false);
        				if(mSohuMediaPlayer != null) {
        				    mSohuMediaPlayer.stop();
        				}
        				setPlayState(STATE_STOPPED);
        				
        				if(mOnErrorListener != null) {
        					mOnErrorListener.onError(SohuPlayer.this, msg.arg1,msg.arg2);
        				}
        				
                        break;
        			case MSG_COMPLETE:
        				// The completion listener runs before state becomes completed, so it still
        				// sees the previous state.
        				stayAwake(false);
        				if(mOnCompletionListener != null) {
        					mOnCompletionListener.onCompletion(SohuPlayer.this);
        				}
        				setPlayState(STATE_COMPLETED);
        				break;
        			case MSG_VIDEO_SIZE_CHANGED:
                        SdkLogger.d("MSG_VIDEO_SIZE_CHANGED");

                        if(null != mVideoView) {
                            mVideoView.onVideoSizeChanged(SohuPlayer.this, msg.arg1, msg.arg2);
                        }

                        if(mOnVideoSizeChangedListener != null) {
                         	mOnVideoSizeChangedListener.onVideoSizeChanged(SohuPlayer.this, msg.arg1,msg.arg2);
                        }
        				break;
        			case MSG_CATON_ANALYSIS:
        				if(mOnCatonAnalysisListener != null) {
        					mOnCatonAnalysisListener.onReportCatonInfo((String)msg.obj);
        				}
        				break;
        			case MSG_UPFATE_SEGMENT:
        			    // Replaces the list with the one sent by the native side.
        			    // Collections.binarySearch in the step methods requires it to be sorted.
        			    segmentList=(ArrayList<Segment>)msg.obj;
        			    Iterator<Segment> iter = segmentList.iterator();
        			    while (iter.hasNext()) {
                            Segment seg = iter.next();
                            LogManager.d(TAG, "segment:"+seg.toString());
                        }
                        LogManager.i(TAG, "segmentList update："+segmentList.size());
        			 break;
        			default:
        				break;
        		}
        	}
        };

        /**
         * Native callbacks. Most forward to mListenerHandler, but onRenderVideoFrame calls the
         * view and listener directly on the calling thread.
         */
        private SohuMediaPlayerListener mSohuMediaPlayerListener = new SohuMediaPlayerListener() {
			
			@Override
			public void onPrepared() {
				LogManager.d(TAG, "onPrepared()");
				mListenerHandler.sendEmptyMessage(MSG_PREPARED);
			}
			
			@Override
			public void onErrorReport(int errorcode, int ext1) {
				LogManager.d(TAG, "onErrorReport, code:" + errorcode + ", extra:" + ext1);
				mListenerHandler.sendMessage(mListenerHandler
						.obtainMessage(MSG_ERROR_REPORT, errorcode, ext1));
			}
			
			@Override
			public void onComplete() {
				LogManager.d(TAG, "onComplete()");
				mListenerHandler.sendEmptyMessage(MSG_COMPLETE);
			}
			
			@Override
			public void onUpdateSegmentList(List<Segment> segmentList) {
				mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_UPFATE_SEGMENT,segmentList));
			}
			
			public void onRenderVideoFrame(Object ObjBmp, Object ObjRect){
				if(mVideoView != null) {
					mVideoView.onRenderVideoFrame((Bitmap)ObjBmp, (Rect)ObjRect );
				}
				if(mOnRenderVideoFrameLisener != null) {
					mOnRenderVideoFrameLisener.onRenderVideoFrame((Bitmap)ObjBmp, (Rect)ObjRect);
				}
			}
			
			public void onWillPlay() {
				
			}
			
			@Override
			public void onVideoSizeChanged(int width, int height) {
				LogManager.d(TAG, "onVideoSizeChanged, width:" + width + ", height:" + height);
				mListenerHandler.sendMessage(mListenerHandler.obtainMessage(
						MSG_VIDEO_SIZE_CHANGED, width, height));
			}
			
			@Override
			public void onCatonAnalysis(String info) {
				LogManager.d(TAG, "onCatonAnalysis, info:" + info);
				mListenerHandler.sendMessage(mListenerHandler.obtainMessage(
						MSG_CATON_ANALYSIS, info));
			}
			
			@Override
			public void onDLNANewVideoUrl(String url){

			}
			
			@Override
			public void onDecodeTypeChange(int type){
				LogManager.d(TAG, "onDecodeTypeChange, type:"+ type);
				// handleMessage has no case for this code, so the message reaches the default
				// branch.
				mListenerHandler.sendMessage(mListenerHandler.obtainMessage(
						MSG_DECODE_TYPE_CHANGE, type, 0));
			}
			
			@Override
			public void onDecoderStatusReport(int status, String info) {
				
			}
			
			@Override
			public void onBufferingStart() {
				LogManager.v(TAG, "onBufferingStart");
				LogManager.d(TAG, "onBufferingUpdate start");
				// Buffering start is reported to listeners as a 0 percent update.
				mListenerHandler.sendMessage(
							mListenerHandler.obtainMessage(MSG_BUFFERING_UPDATE,0,0));
			}

			@Override
			public void onRecvAudioData(byte[] buffer) {	
			}

			public void onOpenSucess() {
				LogManager.v(TAG, "onOpenSucess ");
			}

			@Override
			public void onBufferingUpdate(int percent, int opt) {
				LogManager.d(TAG, "onBufferingUpdate, percent:" + percent);
				mListenerHandler.sendMessage(
							mListenerHandler.obtainMessage(MSG_BUFFERING_UPDATE,percent,0));
				
			}

			@Override
			public void onUpdatePlayPosition(int pos) {
				// Position and duration updates are only logged; getters query the native player
				// directly.
				LogManager.v(TAG, "onUpdatePlayPosition:" + pos);
			}

			@Override
			public void onUpdateDuration(int pos) {
				LogManager.v(TAG, "onUpdateDuration:" + pos);
			}

		};

	    /**
	     * Volume, stream type and track selection are not passed to the native player, and
	     * getVolume returns 0.
	     */
	    @Override
		public int getVolume() {
			return 0;
		}
	
	    @Override
		public void setVolume(Float leftVolume, Float rightVolume) {
			
		}
	
	    @Override
		public void setAudioStreamType(int streamtype) {
			
		}
	
	    @Override
		public void selectAudioTrack(int index) {
		
		}

    /**
     * The last play request, kept so startPlay can read it.
     */
    private String mUri;
    private int mStart;
    private int mVideoType;
    private boolean isAsync;
    private int mDecodeType;
    private int isDRM;
	  @Override
	    public void play(String uri,int start,int videoType,boolean isAsync,int decodeType,int isDRM)throws IllegalArgumentException,IllegalStateException, IOException{
	        if(null != mSohuMediaPlayer) {
                this.mUri = uri;
                this.mStart = start;
                this.mVideoType = videoType;
                this.mDecodeType = decodeType;
                this.isAsync = isAsync;
                this.needStart = true;
                this.isDRM=isDRM;
                if (0 == mMode) {
                    mVideoView  = new ValsaRoView(AppContext.getInstance().getContext());

                    if(null != mOnVideoViewBuildListener) {
                        mOnVideoViewBuildListener.onBuild( mVideoView );
                    }

                    startPlay();
                }
            }
	    }
	    
	    private boolean needStart = false;
	    /**
	     * init re-registers the native listener, and reset clears old messages and segments before
	     * the new source is set. mStart serves as both the item's start position and the prepare
	     * argument.
	     */
	    void startPlay(){
    	init();
        reset();
        try{
            setDataSource(mUri, mStart, mVideoType, mDecodeType, isDRM);
            if (0 == mMode) {
            	setDisplay(mVideoView.getHolder());
            }
            setAudioStreamType(AudioManager.STREAM_MUSIC);
            setScreenOnWhilePlaying(true);
            LogManager.d(TAG, "************isAsync:"+this.isAsync);
            if(isAsync){
        	prepareAsync(mStart);
            }else{
        	prepare(mStart);
            }
            LogManager.d(TAG, "************after prepare:"+this.isAsync);
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }catch(IllegalStateException e){
            e.printStackTrace();
        }

	    }
	@Override
	public int setPlayRate(int mp4_and_media) {
		if(null != mSohuMediaPlayer) {
			mSohuMediaPlayer.SetPlaybackRate(mp4_and_media);
		}
		return 0;
	}
	@Override
	public int getCurrentSpeed() {
		if(null != mSohuMediaPlayer) {
			return mSohuMediaPlayer.GetCurrentSpeed();
		}
		return 0;
	}
	
	
/**
 * Returns the seconds to jump from iStart to the start of the next segment, or -1 when there are
 * no segments, no next segment, or the search fails. Example: with starts of 0, 10000 and 20500 ms
 * and iStart 12, if the search returns index 1, the next start 20500 rounds up to 21, giving 9.
 */
public int getFastForwardIncrementInSec( int iStart ) {
		
		int iOrigStart = iStart;
		LogManager.i(TAG, "ff seekStart:"+ iStart);
		if(segmentList.size() == 0) {
			return -1;
		}
	    
	    // A position at or past the last segment's start, in whole seconds, has no next segment to
	    // jump to.
	    int iLastSegmentStart = segmentList.get(segmentList.size()-1).getStart() / 1000;
	    if( iStart >= iLastSegmentStart ) {
	    	return -1;
	    }
	    
		int searchPos = Collections.binarySearch(segmentList, iStart * 1000);
		if (searchPos < 0) {
			return -1;
		}
		
		// adjust to postion at nextSegments's start.
		LogManager.i(TAG, "ff seekStart in segment "+ searchPos);
		int nextSegmentStart = segmentList.get(searchPos + 1).getStart() ;
		iStart = nextSegmentStart /1000;
		// Rounds the next start up to a whole second, so the jump lands inside that segment rather
		// than just before it.
		if((nextSegmentStart % 1000) != 0)
		   iStart++;
	
		return iStart - iOrigStart;
	}
	

	/**
	 * find searched playback position in segmentlist,return decrement in second
	 * 
	 * @param iStart playback position in seconds
	 * @return decrement in seconds, 0 inside the first segment, -1 if not found
	 */
	public int getRewindDecrementInSec(int iStart) {
	    
	    int iOrigStart = iStart;
	    
		if (segmentList.size() == 0) {
			return -1;
		}
		LogManager.i(TAG, "rewind seekStart:" + iStart);
		
		// A position inside the first segment has nothing earlier to step back to.
		int firstSegmentEnd = segmentList.get(0).getEnd() / 1000;
		if(iStart <= firstSegmentEnd) {
			return 0;
		}
		
		int searchPos = Collections.binarySearch(segmentList, iStart * 1000);
		if (searchPos < 0) {
			return -1;
		}
		LogManager.i(TAG, "rewind seekStart find in segment:" + searchPos);
		
		// step back one segment unless the position is exactly at the found segment's end
		int searchPoint = searchPos;
		if (iStart != segmentList.get(searchPos).getEnd() / 1000) {
			searchPoint--;
		}
		
		// Despite the name, this holds the chosen segment's start in milliseconds.
		int prevSegmentEnd = segmentList.get(searchPoint).getStart();
		int seekDecrement = iOrigStart - prevSegmentEnd / 1000;
		// A step of 5 s or less goes back one more segment when one exists. Example: with starts
		// of 0, 30000, 61000 and 63000 and iStart 65, a search result of 3 gives searchPoint 2 and
		// a step of 4, so it moves to start 30000 and a step of 35.
		if (seekDecrement <= 5 && searchPoint > 0) {
			prevSegmentEnd = segmentList.get(searchPoint - 1).getStart();
			seekDecrement = iOrigStart - prevSegmentEnd / 1000;
		}
		// Dividing by 1000 truncates a start that is not a whole second, so the step shrinks by
		// one. A start of 30500 with iStart 65 gives 34, landing at 31 s inside that segment.
		if(prevSegmentEnd % 1000 != 0) {
		    seekDecrement--;
		}

		return seekDecrement;
	}
}
