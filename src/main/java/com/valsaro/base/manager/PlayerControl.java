package com.valsaro.base.manager;

import com.valsaro.base.manager.datasource.DataSource;
import com.valsaro.sdk.ValsaRoPlayer;

import java.util.List;

/**
 * 播放控制接口
 * 
 */
public interface PlayerControl {

	/**
	 * 播放器的播放模式，普通模式，远程播放模式
	 * 
	 */
	public enum PlayerMode {
		/**
		 * isRemoteMode reports whether the REMOTE mode set through setPlayerMode is in force.
		 */
		REMOTE, NORMAL;
	}

	/** 未知解码器类型 **/
	public static final int DECODER_TYPE_UNKNOWN = -1;
	/** 标准解码器类型 **/
	public static final int DECODER_TYPE_NORMAL = 0;
	/** 硬解码器 **/
	public static final int DECODER_TYPE_HARDWARE = 1;
	/** 播放器直接使用当前解码器 **/
	public static final int DECODERCHANGE_ACTION_DEFAULT = 0;
	/** 不支持改变解码器操作 **/
	public static final int DECODECHANGE_ACTION_NOT_SUPPORT = 1;
	/** 播放器通知但不切换，由用户进行切换 **/
	public static final int DECODERCHANGE_ACTION_USER_OPERATE = 2;
	/** 解码器处于当前状态 **/
	public static final int DECODE_IS_CURRENT = 0;
	/** 解码器处于切换过程中 **/
	public static final int DECODE_SWITCHING = 1;
	/** 解码器处于需要初始化状态 **/
	public static final int DECODE_NEED_INIT = 2;
	/** 黑名单中的解码器无法使用 **/
	public static final int DECODE_BLACKLIST = 3;
	/** 播放器处于prepare阶段禁止切换解码器 **/
	public static final int DECODE_REJECT_FOR_PREPARE = 4;

    /**
     * 将用于播放的datasource传给播放器
     *
     * @param dataSource
     */
	void setDataSource(DataSource dataSource);

	/**
	 * 注册播放状态监听器
	 * 
	 * @param listener
	 */
	void registerPlayEventListener(PlayEvent.OnEventListener listener);

	/**
	 * 注册显示状态监听器
	 * 
	 * @param listener
	 */
	void registerDisplayEventListener(DisplayEvent.OnEventListener listener);

	/**
	 * 设置模式
	 * 
	 * @param mode
	 */
	public void setMode(int mode);

	/**
	 * 播放器的播放模式，普通模式，远程播放模式
	 * 
	 * @param mode
	 */
	public void setPlayerMode(PlayerMode mode);

	/**
	 * 播放控制
	 */
	public void play();

	/**
	 * 根据索引设置播放项
	 * 
	 * @param index
	 * @param defaultDefinition
	 */
	public void playIndex(int index, int defaultDefinition);

	/**
	 * 调整播放清晰度
	 * 
	 * @param definition
	 *            目标清晰度
	 */
	public void changeDefinition(int definition);

	/**
	 * 播放倍速调整
	 * 
	 * @param playRate
	 */
	public void changePlayRate(int playRate);

	/**
	 * 播放或暂停
	 */
	public void playOrPause();

	/**
	 * 暂停
	 */
	public void pause();

	/**
	 * 判断播放器是否处于remote模式
	 * 
	 * @return
	 */
	public boolean isRemoteMode();

	/**
	 * 播放停止
	 */
	public void stop(boolean keepPlayList, boolean reset);

	/**
	 * 设置播放器音量
	 * 
	 * @param left
	 * @param right
	 */
	public void setVolume(Float left, Float right);

	/**
	 * 调节播放器音量，传入true是调高一个级别，false是调低一个级别
	 * 
	 * @param deltaUp
	 */
	public int adjustVolumn(boolean deltaUp);

	/**
	 * 当广告播放时候，忽略指令
	 * 
	 * @return 是否返回默认处理
	 */
	public boolean needIgnoreWhileAdPlaying();

	/**
	 * 获取播放时长
	 * 
	 * @return
	 */
	public int getDuration();

	/**
	 * 获取实时播放时间
	 * 
	 * @return
	 */
	public int getCurrentPosition();

	/**
	 * 获取视频缓冲百分比
	 * 
	 * @return
	 */
	public int getBufferPercentage();

	/**
	 * 获取当前正在播放的视频信息
	 * 
	 * @return
	 */
	public PlayInfo getCurrentPlayInfo();

	/**
	 * 判断播放器是否处于正在播放状态
	 * 
	 * @return
	 */
	public boolean isPlaying();

	/**
	 * get current video play speed
	 * 
	 * @return
	 */
	public int getCurrentSpeed();

	/**
	 * 获取当前播放清晰度
	 * 
	 * @return
	 */
	public int getCurrentDefinition();

	/**
	 * 获得当前支持的播放清晰度列表
	 * 
	 * @return
	 */
	public List<Integer> getSupportDefinitions();

	/**
	 * 获得当前支持的播放倍速列表
	 * 
	 * @return
	 */
	public List<Integer> getSupportPlayRates();
	
	
	/**
	 * 获取是否为暂停状态
	 */
	public boolean isPause();
	
	
	/**
	 * 取得当前播放器的状态
	 * 
	 */
	public int getState();

	/**
	 * These capability checks let callers disable pause or seek controls, for example while an
	 * advert is in playback.
	 */
	boolean canPause();

	boolean canSeekBackward();

	boolean canSeekForward();

	/**
	 * The offset is named timeS, in seconds, while seekTo takes timeMS, in milliseconds. Passing
	 * one where the other is expected scales the jump by 1000.
	 */
	boolean fastForward(int timeS);

	boolean fastBackward(int timeS);

	boolean seekTo(int timeMS);

	boolean isAdvertInPlayback();

	/**
	 * The flag separates a user request from an automatic advance, which PlayerConfig.needAutoNext
	 * governs.
	 */
	void next(boolean isFromUserAction);

	void prev();

	int getCurrentPlayRate();
	
	/**
	 * Compare the result against the DECODER_TYPE_* constants above: -1 unknown, 0 normal, 1
	 * hardware.
	 */
	int getDecodeType();
    /**
     * Decoder switches are reported through PlayEvent.OnEventListener.onDecodeTypeChanged with the
     * old and new type. The DECODE_* status constants above cover refusal, for example while
     * preparing.
     */
    void setDecodeType(int decodeType);
    
    void setValsaRoPlayer(ValsaRoPlayer player);
    
    void setOnVideoViewBuildListener(PlayEvent.OnVideoViewBuildListener listener);

	/**
	 * 设置是否使用本地播放器播放视频
	 * @param isUseLocalPlayer
	 */
	void setSelectLocalPlayer(boolean isUseLocalPlayer);
    
    
}
