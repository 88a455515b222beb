package com.sohu.ott.ads.sdk.model;

/**
 * Position and duration (ms) of the advert being played.
 */
public class VideoProgressUpdate {

    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    private final int currentTime;
    private final int duration;

    public VideoProgressUpdate(int currentTime, int duration) {
        this.currentTime = currentTime;
        this.duration = duration;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public int getDuration() {
        return duration;
    }
}
