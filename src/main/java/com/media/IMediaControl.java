package com.media;

import android.view.View;

/**
 * Playback control used by AdPlayerView, which wraps another IMediaControl and adds ad handling
 * around it.
 */
public interface IMediaControl {
	/**
	 * 这是需要设置的播放器
	 * 
	 */
	public enum PreferPlayer {
		/**
		 * 系统默认的
		 */
		DEFAULT,
		/**
		 * Android系统播放器
		 */
		SYSTEM,
		/**
		 * ArcSoft 播放器
		 */
		ArcSoft,
		/**
		 * 索尼播放器
		 */
		sony_mtk,
		/**
		 * IJK 播放器器
		 */
		IJK,
		/**
		 * exo播放器
		 */
		Exo,
		/**
		 * exoV2播放器
		 */
		ExoV2,
		/**
		 * injectPlayer InjectPlayer
		 * */
		InjectPlayer
	};

	/**
	 * 准备播放视频
	 * 
	 * @param path
	 *            视频地址
	 * @param params
	 *            视频参数
	 */
	void setVideoPath(String path, UrlProperty params) throws IllegalArgumentException;

	// 设置裁剪时间点
	void setVideoClips(int start, int end);

	/**
	 * 开始播放
	 * 
	 */
	void start();

	/**
	 * 在当前播放的位置之后再 重新播放url地址
	 */
	void resume(String path);

	/**
	 * 暂停播放
	 */
	void pause();
	/**
	 * 切换播放器的时候调用
	 */
	void suspend();
	/**
	 * 播放进度跳转
	 * 
	 * @param msec
	 *            指定的位置
	 */
	void seekTo(int msec);

	/**
	 * 关闭播放器，停止播放
	 */
	void stopPlayback();
	/**
	 * In AdPlayerView the flag only controls whether the ad engine is refreshed after the stop.
	 */
	void stopPlayback(boolean resetState);
	/**
	 * 获取视频文件的总时间
	 * 
	 * @return 视频总时间
	 */
	int getDuration();

	/**
	 * 获得播放器当前播放的位置
	 * 
	 * @return 播放进度
	 */
	int getCurrentPosition();
	/**
	 * Ad progress values. AdPlayerView returns 0 when no ad view exists.
	 */
	int getCurrentADPosition();
	int getCurrentADDuration();
	boolean isPlaying();

	boolean isPreparing();

	boolean isInPlaybackState();

	int getVideoWidth(); 

	int getVideoHeight();
	/**
	 * 获取视频组件
	 * @return 视频组件的View或者其包装类
	 */
 
	View getVideoView();
	
	/**
	 * May return a wrapped control rather than this one. AdPlayerView forwards to its inner
	 * player.
	 */
	IMediaControl getMediaControl();
 
	void addObserver(final IMediaListener observer);
	
	void removeObserver(final IMediaListener observer);
	
	void setInterceptListener(final IMediaInterceptListener intercept);
}
