/*
 * Holds playback preferences: per-instance flags for skipping the opening and ending,
 * auto-advancing and continuing play, plus preferred definition and rate codes. It also holds two
 * static fields shared by every instance, one of which, DLNA_SUPPORT_STREAM_TYPE, is read by
 * ResultList on each DLNA lookup.
 */
package com.valsaro.base.manager;

/**
 * 播放器相关设置
 * 
 */
public class PlayerConfig {
	/**
	 * Static, so one value is shared by all PlayerConfig objects and can be read without an
	 * instance.
	 */
	public static boolean systemPreferred = true;
	/**
	 * 片头是否自动跳过
	 */
	private boolean needSkipHeader = true;
	/**
	 * 片尾是否自动跳过
	 */
	private boolean needSkipTail = true;
	/**
	 * 是否自动播放下一个
	 */
	private boolean needAutoNext = true;
	/**
	 * 播放结束后是否继续播放
	 */
	private boolean needContinuePlay = true;
	/**
	 * 首选清晰度
	 */
	private int mPreferDefinition = 8;
	/**
	 * 首选倍速，默认为1倍
	 */
	private int mPreferPlayRate = 1;

	/**
	 * DLNA播放支持的流类型
	 * 1 表示支持mp4
	 * 2 表示支持m3u8
	 * 3 表示支持mp4和m3u8
	 */
	public static int DLNA_SUPPORT_STREAM_TYPE = 3;

	public boolean isNeedSkipHeader() {
		return needSkipHeader;
	}

	public void setNeedSkipHeader(boolean needSkipHeader) {
		this.needSkipHeader = needSkipHeader;
	}

	public boolean isNeedSkipTail() {
		return needSkipTail;
	}

	public void setNeedSkipTail(boolean needSkipTail) {
		this.needSkipTail = needSkipTail;
	}

	public boolean isNeedAutoNext() {
		return needAutoNext;
	}

	public void setNeedAutoNext(boolean needAutoNext) {
		this.needAutoNext = needAutoNext;
	}

	/**
	 * Stored as a raw int code; neither this getter nor its setter checks the value, so any int
	 * passes through unchanged.
	 */
	public int getmPreferDefinition() {
		return mPreferDefinition;
	}

	public void setmPreferDefinition(int mPreferDefinition) {
		this.mPreferDefinition = mPreferDefinition;
	}

	public int getmPreferPlayRate() {
		return mPreferPlayRate;
	}

	public void setmPreferPlayRate(int mPreferPlayRate) {
		this.mPreferPlayRate = mPreferPlayRate;
	}

	public boolean isNeedContinuePlay() {
		return needContinuePlay;
	}

	public void setNeedContinuePlay(boolean needContinuePlay) {
		this.needContinuePlay = needContinuePlay;
	}

}
