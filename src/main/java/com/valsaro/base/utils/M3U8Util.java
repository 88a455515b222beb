/*
 * Decides whether a fetched m3u8 address should be refreshed by comparing what is left of its
 * validity window with remaining playback plus a margin of one twelfth of the window.
 */
package com.valsaro.base.utils;

import android.os.SystemClock;

import com.valsaro.base.log.LogManager;

/**
 * 
 * M3U8相关的帮助类
 *
 */
public class M3U8Util {

	private static final String TAG = "M3U8Util";

	/**
	 * 缓冲因子，把m3u8的重新获取时间的间隔定在有效总时间的1/12
	 */
	private static final int BUFFER_DIVIDE_DURATION = 12;

	/**
	 * 判断m3u8地址是否过期了
	 * 
	 * @param createTimeStamp
	 *            创建时间，SystemClock.elapsedRealtime()的毫秒值
	 * @param validDuration
	 *            有效性持续时间，秒为单位
	 * @param remainsDuration
	 *            剩余时间点,秒为单位
	 */
	public static boolean isExpired(long createTimeStamp, long validDuration, long remainsDuration) {
		// Integer division gives a 50 s margin for a 600 s window, and no margin for windows under
		// 12 s.
		long bufferTime = validDuration / BUFFER_DIVIDE_DURATION;

		long currentTimeStamp = SystemClock.elapsedRealtime();
		// Elapsed milliseconds since creation, truncated to whole seconds, so createTimeStamp must
		// come from the same clock.
		long tempStamp= (currentTimeStamp - createTimeStamp) / 1000;
		/*
		 * M3U8切换的条件是在判断这个M3U8分段地址是否有效的条件中，
		 * 1） remainsDuration是切换前，本来有效时段的地址即将播放完毕的未播放时间段 
		 * 2）bufferTime可以认为是needLoadTime，即基于该M3U8来计算，可以获取到下一个M3U8的时间，这个时间端也是需要有的，否则的话，在切换过程中，会出现空隙的
		 * 3）tempStamp即为从获取M3U8地址时刻开始计时，一直到当前时间点，已经花费了多少秒
		 */
		boolean flag = remainsDuration + bufferTime > validDuration - tempStamp;//如果是这个，则认为是可以过期的了
		
		
		// For example, with a window of 600, 100 remaining and 460 elapsed: 100+50=150 >
		// 600-460=140, so the address is expired.
		LogManager.d(TAG, ",createTimeStamp =" + createTimeStamp + ",currentTimeStamp=" + currentTimeStamp + ",validDuration=" + validDuration
				+ ",remainsDuration=" + remainsDuration);
		LogManager.d(TAG, "isExpired = (" + remainsDuration + "+" + bufferTime + ")>" + validDuration + " -(" + currentTimeStamp + "-" + createTimeStamp
				+ ")/1000");
		LogManager.d(TAG, "isExpired = " + (remainsDuration + bufferTime) + ">" + (validDuration - tempStamp));
		LogManager.d(TAG, "isExpired = " + flag);
		return flag;

	}

}
