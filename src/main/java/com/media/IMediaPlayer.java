package com.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * Player backend abstraction modelled on android.media.MediaPlayer, with its own listener types
 * taking IMediaPlayer.
 */
public interface IMediaPlayer {
	
    /**
     * These error and info codes, except MEDIA_ERROR_STATE, have the same values as the
     * android.media.MediaPlayer constants of the same names. Platform codes can therefore pass
     * through unchanged.
     */
    public static final int MEDIA_ERROR_UNKNOWN=1;
    public static final int MEDIA_ERROR_STATE=4;

    public static final int MEDIA_ERROR_SERVER_DIED=100;
    
    
    public final static int MEDIA_INFO_STARTED_AS_NEXT=2;
    public final static int MEDIA_INFO_VIDEO_RENDERING_START =3;
    /**
     * Negative codes are detail codes, typically delivered in the extra argument rather than in
     * what.
     */
    public final static int MEDIA_ERROR_TIMED_OUT = -110;
    public final static int MEDIA_ERROR_IO = -1004;

    void setDataSource(final String path)throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
    
    void setDataSource(final Context context,final Uri uri)throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
    
    void setDataSource(final Context context,final Uri uri,final Map<String,String> headers)throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
    
    void setDataSource(final FileDescriptor fd)throws IOException, IllegalArgumentException, IllegalStateException;

    /**
     * Asynchronous; readiness is reported through OnPreparedListener, after which start may be
     * called.
     */
    void prepareAsync() throws IOException,IllegalStateException;

    void start() throws IllegalStateException;
    
    void pause() throws IllegalStateException;

    void stop() throws IllegalStateException;

    /**
     * Positions and durations here are long milliseconds, while IMediaControl and IVideoView use
     * int.
     */
    void seekTo(final long msec) throws IllegalStateException;

    long getCurrentPosition();

    long getDuration();

    /**
     * reset returns the player to an idle state for reuse. After release, the player must not be
     * used again.
     */
    void release();

    void reset();
    
    void setAudioStreamType(final int streamType);

    void setLooping(final boolean looping);

    boolean isLooping();

    boolean isPlaying();
    
    void setVolume(final float leftVolume, final float rightVolume) ;

    void setOnPreparedListener(final OnPreparedListener listener);

    void setOnCompletionListener(final OnCompletionListener listener);

    void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(final OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener);

    void setOnErrorListener(final OnErrorListener listener);

    void setOnInfoListener(final OnInfoListener listener);

    void setScreenOnWhilePlaying(final boolean screenOn);

    int getVideoWidth();

    int getVideoHeight();

    int getAudioSessionId();

    void setDisplay(final SurfaceHolder sh);

    void setSurface(final Surface surface);
    
    MediaPlayer.TrackInfo[] getTrackInfo();
	
	/**
	 * Backends that cannot change speed may throw UnsupportedOperationException.
	 */
	public void setPlaySpeed(float speed) throws UnsupportedOperationException,IllegalStateException;
    
    /**
     * Interface definition of a callback to be invoked when the
     * media source is ready for playback.
     */
    public interface OnPreparedListener
    {
        /**
         * Called when the media file is ready for playback.
         *
         * @param mp the MediaPlayer that is ready for playback
         */
        void onPrepared(IMediaPlayer mp);
    }
    
    /**
     * Interface definition of a callback to be invoked when playback of
     * a media source has completed.
     */
    public interface OnCompletionListener
    {
        /**
         * Called when the end of a media source has been reached
         * during playback.
         *
         * @param mp the MediaPlayer that reached the end of the file
         */
        void onCompletion(IMediaPlayer mp);
    }
    
    /**
     * Interface definition of a callback to be invoked indicating buffering
     * status of a media resource being streamed over the network.
     */
    public interface OnBufferingUpdateListener
    {
        /** *
         * the status of the buffering.
         *@param mp
         * @param buffering_progress  缓冲进度
         */
        void onBufferingUpdate(final IMediaPlayer mp, final int buffering_progress);
    }
    
    /**
     * Interface definition of a callback to be invoked indicating
     * the completion of a seek operation.
     */
    public interface OnSeekCompleteListener
    {
        /**
         * Called to indicate the completion of a seek operation.
         *
         * @param mp the MediaPlayer that issued the seek operation
         */
         void onSeekComplete(final IMediaPlayer mp);
    }

    
    /**
     * Interface definition of a callback to be invoked when the
     * video size is first known or updated
     */
    public interface OnVideoSizeChangedListener
    {
        /**
         * Called to indicate the video size
         *
         * @param mp the MediaPlayer associated with this callback
         * @param width the width of the video
         * @param height the height of the video
         */
    	void onVideoSizeChanged(final IMediaPlayer mp, final int width, final int height);
    }
    
	
    /**
     * 当播放错误发生时的回调接口
     *
     */
    public interface OnErrorListener {
        /**
         * 播放错误
         *
         * @param mp    发生错误的播放器
         * @param what
         * @param extra
         * @return True 错误已经处理
         */
    	boolean onError(final IMediaPlayer mp, final int what, final int extra);
    }

	/**
	 * 用于报告信息或者警告的回调接口
	 * 
	 *
	 */
    public interface OnInfoListener {
        /**
         * @param mp    报告信息的播放器
         * @param what  the type of info or warning, e.g.
         *              {@link IMediaPlayer#MEDIA_INFO_VIDEO_RENDERING_START}
         * @param extra an extra code, specific to the info. Typically
         *              implementation dependant.
         * @return True 如果该信息或是警告已经被处理.
         */
    	boolean onInfo(final IMediaPlayer mp, final int what, final int extra);
    } 
    
}
