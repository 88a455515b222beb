/*
 * Holds a pos, an interval time and a vp value with plain getters and setters; pos starts at -1
 * until set.
 */
package com.nornezo.ad.layer;

public class PageStrageData {

	private int pos = -1;

	private int intervalTime;
	private long vp;

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}

	public long getVp() {
		return vp;
	}

	public void setVp(long vp) {
		this.vp = vp;
	}

}
