/*
 * Holds the playback state of one movie: whether it can play, its total duration and a breakpoint
 * position, each with plain accessors.
 */
package com.sellania.pojo;

public class KDMMovieStatus {
    private boolean playable = false;//是否能播放
    private int duration = 0;//总时长
    private int breakpoint = 0;//断点

    public KDMMovieStatus() {

    }

    /**
     * canPlay and setCanPlay read and write the playable field, which starts false.
     */
    public boolean canPlay() {
        return playable;
    }

    public void setCanPlay(boolean canPlay) {
        this.playable = canPlay;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int time) {
        this.duration = time;
    }

    public int getBreakpoint() {
        return breakpoint;
    }

    public void setBreakpoint(int breakpoint) {
        this.breakpoint = breakpoint;
    }

}
