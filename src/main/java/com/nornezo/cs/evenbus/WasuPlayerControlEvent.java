/*
 * Mutable carrier of player commands: a channel name and fifteen int fields, each with its own
 * getter and setter, so a sender fills in only the commands it needs before passing the object on.
 * Every int reads 0 on a fresh instance, so an untouched field means that command was not set. The
 * values are plain ints, not booleans, and the class neither checks them nor ties fields together,
 * so any mix of settings is kept exactly as given and the reader decides what a non-zero value
 * means.
 */
package com.nornezo.cs.evenbus;

public class WasuPlayerControlEvent {

    /**
     * Null until setChannelName runs; no other member fills it.
     */
    private String channelName;
    /**
     * Reached only through getMin and setMin; no accessor carries this field's own name.
     */
    private int isClickMin = 0;
    private int pause = 0;
    private int start = 0;
    private int forward = 0;
    private int back = 0;
    private int secondForward = 0;
    private int secondBack = 0;
    private int lastEpisode = 0;
    private int nextEpisode = 0;
    private int repeat = 0;
    private int fillScreen = 0;
    private int episode = 0;
    private int newEpisode = 0;

    /**
     * Has no initializer, unlike its neighbours, but as an int field it still starts at 0 like the
     * rest.
     */
    private int favAndHis;
    private int vip = 0;


    public int getSecondForward() {
        return secondForward;
    }

    public void setSecondForward(int secondForward) {
        this.secondForward = secondForward;
    }

    public int getSecondBack() {
        return secondBack;
    }

    public void setSecondBack(int secondBack) {
        this.secondBack = secondBack;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getFavAndHis() {
        return favAndHis;
    }

    public void setFavAndHis(int favAndHis) {
        this.favAndHis = favAndHis;
    }

    public int getMin() {
        return isClickMin;
    }

    public void setMin(int data) {
        this.isClickMin = data;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getPause() {
        return pause;
    }

    public void setPause(int pause) {
        this.pause = pause;
    }

    public int getForward() {
        return forward;
    }

    public void setForward(int forward) {
        this.forward = forward;
    }

    public int getBack() {
        return back;
    }

    public void setBack(int back) {
        this.back = back;

    }

    public int getLastEpisode() {
        return lastEpisode;
    }

    public void setLastEpisode(int lastEpisode) {
        this.lastEpisode = lastEpisode;
    }

    public int getNextEpisode() {
        return nextEpisode;
    }

    public void setNextEpisode(int nextEpisode) {
        this.nextEpisode = nextEpisode;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getFillScreen() {
        return fillScreen;
    }

    public void setFillScreen(int fillScreen) {
        this.fillScreen = fillScreen;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public int getNewEpisode() {
        return newEpisode;
    }

    public void setNewEpisode(int newEpisode) {
        this.newEpisode = newEpisode;
    }
}
