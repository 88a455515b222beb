package com.sohu.ott.ads.sdk.model;

/**
 * Where a band advert shows: its index and time (seconds) in the video.
 */
public class PointInfo {
    private final int inx;
    private final int time;

    public PointInfo(int inx, int time) {
        this.inx = inx;
        this.time = time;
    }

    public int getInx() {
        return inx;
    }

    public int getTime() {
        return time;
    }

    @Override
    public String toString() {
        return inx + "@" + time;
    }
}
