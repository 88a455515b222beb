/*
 * Small static helpers for the DRM layer: one cuts a URL down to its host name, one formats the
 * current time for debug output, one maps a level name onto DrmLog's levels, and an HTTP DNS hook
 * returns null for every input.
 */
package yunos.media.drm.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import yunos.media.drm.DrmLog;
import yunos.media.drm.DrmLog.LogLevel;

public class DrmUtils {
	
	/**
	 * Filter domain name from the source URL to fit with hosts
	 * 
	 */
	public static String filterDomainName(String input) {
		if (null == input) {
			DrmLog.e(TAG, "input parameter == null");
			return null;
		}
		
		int comIndex = input.indexOf(".com");
		String domainAddr = comIndex < 0 ? input : input.substring(0, comIndex + 4);
		
		Uri uri = Uri.parse(domainAddr);

		String domain = uri.getHost();
		
		return domain;
	}
	
	/**
	 * Get current system time for debug, return string
	 */
	public static String getCurrentSystemTime() {
		// hh is the 12-hour clock and no AM/PM marker is printed, three spaces separate date and
		// time, and SSS adds milliseconds.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss:SSS");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		
		return str;
	}

	/**
	 * Set log printing level from the player's settings
	 */
	public static void setLogcatLevel(String logger_level){
		 
		Log.d(TAG, "The level is: " + logger_level);
		
		// Matching is exact and case-sensitive: null, empty and unknown names such as "Error" all
		// fall back to debug.
		if(logger_level != null && !logger_level.equals("")) {
			if (logger_level.equals("error")) {
				DrmLog.setLogLevel(LogLevel.error);
			} else if (logger_level.equals("warning")) {
				DrmLog.setLogLevel(LogLevel.warning);
			} else if (logger_level.equals("debug")) {
				DrmLog.setLogLevel(LogLevel.debug);
			} else if (logger_level.equals("info")) {
				DrmLog.setLogLevel(LogLevel.info);
			} else {
				DrmLog.setLogLevel(LogLevel.debug);
				Log.d(TAG, "Current log level is debug model");
			}
		}else{
			DrmLog.setLogLevel(LogLevel.debug);
			Log.d(TAG, "Current log level is debug model");
		}
		
	}
	
	private final static String TAG = DrmUtils.class.getSimpleName();
	
	public static String optimizeHttpDNS(Context Ctx, String UrlAddress) {
		DrmLog.d(TAG, "optimizeHttpDNS for DRM video to player,"+ UrlAddress );
		// A null address is only logged; the method returns null whatever the input.
		if(null == UrlAddress ) {
			DrmLog.e(TAG, "input parameter == null" );
		}
		return null;
	}
}
