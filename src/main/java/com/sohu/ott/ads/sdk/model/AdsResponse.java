package com.sohu.ott.ads.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One linear (video) advert of a VAST answer: its media file, duration (s) and the addresses
 * reported at impression, start, quartiles and completion.
 */
public class AdsResponse implements Serializable {
    private int adSequence;
    private String adSystem;
    private String adTitle;
    private int duration;
    private String creativeView;
    private String start;
    private String firstQuartile;
    private String midpoint;
    private String thirdQuartile;
    private String complete;
    private String clickThrough;
    private String mediaFile;
    private final ArrayList<String> impression = new ArrayList<String>();
    private final ArrayList<TrackingEvent2> sdkTracking = new ArrayList<TrackingEvent2>();
    private final ArrayList<ClickTrackingEvent> sdkClickTracking = new ArrayList<ClickTrackingEvent>();

    public void setAdSequence(int adSequence) {
        this.adSequence = adSequence;
    }

    public void setAdSystem(String adSystem) {
        this.adSystem = adSystem;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCreativeView() {
        return creativeView;
    }

    public void setCreativeView(String creativeView) {
        this.creativeView = creativeView;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setFirstQuartile(String firstQuartile) {
        this.firstQuartile = firstQuartile;
    }

    public void setMidpoint(String midpoint) {
        this.midpoint = midpoint;
    }

    public void setThirdQuartile(String thirdQuartile) {
        this.thirdQuartile = thirdQuartile;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public String getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(String mediaFile) {
        this.mediaFile = mediaFile;
    }

    public ArrayList<String> getImpression() {
        return impression;
    }

    public ArrayList<TrackingEvent2> getSdkTracking() {
        return sdkTracking;
    }

    public ArrayList<ClickTrackingEvent> getSdkClickTracking() {
        return sdkClickTracking;
    }

    @Override
    public String toString() {
        return "AdsResponse[" + adSequence + ", " + adTitle + ", " + duration + "s, " + mediaFile + "]";
    }
}
