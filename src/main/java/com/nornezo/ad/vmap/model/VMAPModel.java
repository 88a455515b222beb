/*
 * Holds a parsed VMAP document and picks which ad break to play at the start, during playback or
 * at the end. Each break's time offset is matched as a keyword ("start", "end"), as a percentage
 * of the content duration, or as a clock time. A lookup marks the break it returns as expired,
 * either globally or for one video surface id, so the same break is not served twice. refresh
 * clears both kinds of mark so the breaks can play again.
 */
package com.nornezo.ad.vmap.model;

import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.util.TimeUtil;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * vmap协议全局信息类，包括时长、版本以及广告片段列表
 */
public class VMAPModel {
	
	/** 总时长 */
	private int duration;
	
	/** vmap协议的版本 */
	private String version;
	
	/** 广告片段列表 */
	private List<AdBreak> adBreaks = new ArrayList<AdBreak>();

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public List<AdBreak> getAdBreaks() {
		return adBreaks;
	}

	public void setAdBreaks(List<AdBreak> adBreaks) {
		this.adBreaks = adBreaks;
	}
	
	/**
	 * True if any non-null break has a pre-roll offset; "start" is matched ignoring case here, and
	 * expiry is not checked.
	 */
	public boolean hasStart() {
		for(int i = 0; i < adBreaks.size(); i++) {
			AdBreak adBreak = adBreaks.get(i);
			if(adBreak != null) {
				String timeOffset = adBreak.getTimeOffset();
				if("start".equalsIgnoreCase(timeOffset) || 
						"0%".equals(timeOffset) || 
						"00:00:00.000".equals(timeOffset)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * videoPos is in milliseconds and is turned into the same HH:MM:SS.mmm text, so a clock offset
	 * counts only on an exact match; for example, 65500 must equal "00:01:05.500".
	 */
	public boolean hasEnd(int videoPos) {
		String videoPosStr = convertTimeMills2Str(videoPos);
		for(int i = 0; i < adBreaks.size(); i++) {
			AdBreak adBreak = adBreaks.get(i);
			if(adBreak != null) {
				String timeOffset = adBreak.getTimeOffset();
				if("end".equalsIgnoreCase(timeOffset) || 
						"100%".equals(timeOffset) || 
						videoPosStr.equals(timeOffset)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Passes a duration of 0, so any percentage offset resolves to second 0.
	 */
	public AdBreak getAdBreak(int videoPos) {
		return getAdBreak(videoPos, 0);
	}
	
	/**
	 * Compares whole seconds, since videoPos is truncated by integer division. Keyword offsets are
	 * skipped because getStartAdBreak and getEndAdBreak handle them.
	 */
	public AdBreak getAdBreak(int videoPos, int duration) {
		int videoPosInt = videoPos / 1000;
		for(int i = 0; i < adBreaks.size(); i++) {
			AdBreak adBreak = adBreaks.get(i);
			if(adBreak != null && !adBreak.isExpired()) {
				String timeOffset = adBreak.getTimeOffset();
				if("start".equals(timeOffset) 
						|| "0%".equals(timeOffset) 
						|| "end".equals(timeOffset) 
						|| "100%".equals(timeOffset)) {
					continue;
				}
				
				int timeOffsetInt = 0;
				if(timeOffset.contains("%")) {
					String[] split = timeOffset.split("%");
					int percent = Integer.parseInt(split[0]);
					// Example: "25%" with a duration of 120000 ms gives 0.25 * 120000 / 1000 = 30,
					// which matches any videoPos from 30000 to 30999.
					timeOffsetInt = (int)(((float)percent / (float)100) * (float)duration / (float)1000);
				} else {
					timeOffsetInt = TimeUtil.HHMMSSToSeconds(timeOffset) / 1000;
				}
				// Marking the break expired keeps later progress ticks within the same second from
				// returning it again.
				if(timeOffsetInt == videoPosInt) {
					adBreak.setExpired(true);
					return adBreak;
				}
			}
		}
		
		return null;
	}
	
	
	
	/**
	 * Uses the same matching as the two-argument form, but tracks expiry per surface id, so each
	 * surface gets the break once.
	 */
	public AdBreak getAdBreak(WasuAdEngine.VideoSurface videoSurface, int videoPos, int duration) {
		int videoPosInt = videoPos / 1000;
		for(int i = 0; i < adBreaks.size(); i++) {
			AdBreak adBreak = adBreaks.get(i);
			if(adBreak != null && !adBreak.isExpired(videoSurface.getSurfaceId())) {
				String timeOffset = adBreak.getTimeOffset();
				if("start".equals(timeOffset) 
						|| "0%".equals(timeOffset) 
						|| "end".equals(timeOffset) 
						|| "100%".equals(timeOffset)) {
					continue;
				}
				
				int timeOffsetInt = 0;
				if(timeOffset.contains("%")) {
					String[] split = timeOffset.split("%");
					int percent = Integer.parseInt(split[0]);
					timeOffsetInt = (int)(((float)percent / (float)100) * (float)duration / (float)1000);
				} else {
					timeOffsetInt = TimeUtil.HHMMSSToSeconds(timeOffset) / 1000;
				}
				if(timeOffsetInt == videoPosInt) {
					adBreak.setExpired(videoSurface.getSurfaceId());
					return adBreak;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first unexpired "start" or "0%" break and marks it expired, so a second call
	 * returns the next such break or null.
	 */
	public AdBreak getStartAdBreak() {
		for(int i = 0; i < adBreaks.size(); i++) {
			AdBreak adBreak = adBreaks.get(i);
			if(adBreak != null && !adBreak.isExpired()) {
				String timeOffset = adBreak.getTimeOffset();
				if("start".equals(timeOffset) 
						|| "0%".equals(timeOffset)) {
					adBreak.setExpired(true);
					return adBreak;
				}
			}
		}
		
		return null;
	}
	
	public AdBreak getStartAdBreak(WasuAdEngine.VideoSurface videoSurface) {
		for(int i = 0; i < adBreaks.size(); i++) {
			AdBreak adBreak = adBreaks.get(i);
			if(adBreak != null && !adBreak.isExpired(videoSurface.getSurfaceId())) {
				String timeOffset = adBreak.getTimeOffset();
				if("start".equals(timeOffset) 
						|| "0%".equals(timeOffset)) {
					adBreak.setExpired(videoSurface.getSurfaceId());
					return adBreak;
				}
			}
		}
		
		return null;
	}

	/**
	 * Mirrors getStartAdBreak for "end" and "100%" offsets.
	 */
	public AdBreak getEndAdBreak() {
		for(int i = 0; i < adBreaks.size(); i++) {
			AdBreak adBreak = adBreaks.get(i);
			if(adBreak != null && !adBreak.isExpired()) {
				String timeOffset = adBreak.getTimeOffset();
				if("end".equals(timeOffset) 
						|| "100%".equals(timeOffset)) {
					adBreak.setExpired(true);
					return adBreak;
				}
			}
		}
		
		return null;
	}
	
	public AdBreak getEndAdBreak(WasuAdEngine.VideoSurface videoSurface) {
		for(int i = 0; i < adBreaks.size(); i++) {
			AdBreak adBreak = adBreaks.get(i);
			if(adBreak != null && !adBreak.isExpired(videoSurface.getSurfaceId())) {
				String timeOffset = adBreak.getTimeOffset();
				if("end".equals(timeOffset) 
						|| "100%".equals(timeOffset)) {
					adBreak.setExpired(videoSurface.getSurfaceId());
					return adBreak;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Clears both the global flag and the per-surface marks, so every break becomes eligible again
	 * for all lookups.
	 */
	public void refresh() {
		for(int i = 0; i < adBreaks.size(); i++) {
			AdBreak adBreak = adBreaks.get(i);
			if(adBreak != null) {
				adBreak.setExpired(false);
				adBreak.setAllNotExpired();
			}
		}
	}
	
	/**
	 * Formats milliseconds as HH:MM:SS.mmm. For example, 3725042 gives msec 42, totalSec 3725,
	 * hours 1, minutes 2 and seconds 5, so the result is "01:02:05.042". Hours are not wrapped.
	 */
	private String convertTimeMills2Str(int totalVideoLenth) {
		int msec = totalVideoLenth % 1000;
		
		int hours, minutes, seconds;
		float totalSec = totalVideoLenth / 1000.0F;
		totalSec = (int)totalSec;
		hours = (int)(totalSec / 3600);
		minutes = (int)((totalSec / 60) % 60);
		seconds = (int)(totalSec % 60);
		
		StringBuilder    mFormatBuilder ;
		Formatter        mFormatter ;
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		
		mFormatBuilder.setLength(0);
		String spendtime =
			mFormatter.format("%02d:%02d:%02d.%03d",
				hours, minutes, seconds, msec).toString();
		
		return spendtime;
	}
}
