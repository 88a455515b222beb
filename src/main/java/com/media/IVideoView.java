/*
 * Sets the contract for a video view: loading a path with request headers, transport control,
 * position and size queries, and the pause and seek capabilities. Implementations take completion,
 * error, info, prepared and seek listeners of the IMediaPlayer types, a preferred player engine, a
 * scale mode, and key/value settings through setConfig and getConfig.
 */
package com.media;

import android.view.View;

import java.util.Map;

/**
 *   播放器顶层接口
 */
public interface IVideoView {
	
	/**
	 * 播放器显示模式
	 *
	 */
	public static enum ScaleType{ fitXY, fitCenter, normal};
	/**
	 * Separate from the PreferPlayer enum in IMediaControl, which has a different set of
	 * constants.
	 */
	public static enum PreferPlayer{ DEFAULT, SYSTEM, IJKPlayer, EXOPlayer, EXOPlayerV2, MTKPlayer, InjectPlayer};
	
	/**
	 * 准备播放视频
	 * 
	 * @param path   视频地址
	 * @param headers 视频参数
	 */
	void setVideoPath(final String path, final Map<String, String> headers);
	
	void suspend();
	
	void resume();
	
	void start();
	
	void pause();

	int getDuration();

	int getCurrentPosition();

	void seekTo(int msec);

	public void stopPlayback();
	
	boolean isPlaying();

	public int getBufferPercentage();

	boolean canPause();

	boolean canSeekBackward();

	boolean canSeekForward();

 
	public int getVideoWidth(); 

	public int getVideoHeight();
	
	/**
	 * 获取视频实际展示容器
	 * @return  View
	 */
	View getView();
 
	void setOnCompletionListener(final IMediaPlayer.OnCompletionListener onCompletionListener);
	
	void setOnErrorListener(final IMediaPlayer.OnErrorListener onErrorListener);
	
	void setOnInfoListener(final IMediaPlayer.OnInfoListener onInfoListener);

	void setOnPreparedListener(final IMediaPlayer.OnPreparedListener onPreparedListener);

	void setOnSeekCompleteListener(final IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener);
	
	/**
	 * 
	 * @param preferPlayer
	 */
	public void setPreferPlayer(final PreferPlayer preferPlayer) ;
	
	
	/**
	 * 设置播放器视频比例布局
	 * @param scaletype 
	 */
	public void setScaleType(final ScaleType scaletype);
 
    
	/**
	 * 支持的配置
	 * @param key
	 * @param value
	 * @return  对应的key的该设置的支持情况
	 */
	public int setConfig(final String key, final Object value);
	
	/**
	 * Reads back a value stored under a key; setConfig returns an int that reports whether that
	 * key is supported.
	 */
	public Object getConfig (final String key);
 
	
}
