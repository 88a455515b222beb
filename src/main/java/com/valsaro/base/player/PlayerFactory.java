/*
 * Picks a player for a non-null result: the native-library SohuPlayer when SohuMediaPlayer reports
 * support, otherwise a SystemPlayer.
 */
package com.valsaro.base.player;

import com.sohu.player.SohuMediaPlayer;
import com.valsaro.base.manager.strategy.Result;

/**
 * 播放器工厂
 */
public class PlayerFactory {
	
	private static SohuPlayer mSohuPlayer;
	private static SystemPlayer mSystemPlayer;
	
	/**
	 * 获得一个播放器实例，Result为空时返回null；
	 * 支持搜狐播放器时返回搜狐播放器，否则返回系统播放器
	 */
	public static BasePlayer getPlayer(Result result) {
		
		if(result == null) {
			return null; 
		}
		
		// Obtains the native singleton before querying support, the same order
		// SohuPlayer.isSupported uses.
		SohuMediaPlayer.getInstance();
		if(SohuMediaPlayer.isSupportSohuPlayer()) {
			return getPlayerForSohu();
		} else {
			return getPlayerForSystem();
		}
	}

	/**
	 * 获得系统的播放器
	 */
	public static BasePlayer getPlayerForSystem() {
		// mSystemPlayer is private and never assigned in this class, so each call returns a new
		// SystemPlayer; getPlayerForSohu behaves the same way.
		return mSystemPlayer == null ? new SystemPlayer() : mSystemPlayer;
	}
	
	/**
	 * 获得搜狐播放器
	 */
	public static BasePlayer getPlayerForSohu() {
		return mSohuPlayer == null ? new SohuPlayer() : mSohuPlayer;
	}
}
