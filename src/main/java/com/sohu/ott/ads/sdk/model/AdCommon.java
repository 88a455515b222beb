package com.sohu.ott.ads.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A picture advert (start page, pause, banner, corner logo, band): its image and the addresses
 * reported when it is shown or clicked.
 */
public class AdCommon implements Serializable {
    private String clickThrough;
    private String creativeType;
    private String staticResource;
    private String adStyle;
    private String posCode;
    private String altText;
    private int location;
    private String dspResource;
    private int showTime;
    private int intervalTime;
    private String width;
    private String height;
    private final ArrayList<String> impression = new ArrayList<String>();
    private final ArrayList<TrackingEvent2> clickTrackings = new ArrayList<TrackingEvent2>();
    private final ArrayList<TrackingEvent2> trackings = new ArrayList<TrackingEvent2>();
    private final ArrayList<TrackingEvent2> avTrackings = new ArrayList<TrackingEvent2>();

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }

    public String getStaticResource() {
        return staticResource;
    }

    public void setStaticResource(String staticResource) {
        this.staticResource = staticResource;
    }

    public void setAdStyle(String adStyle) {
        this.adStyle = adStyle;
    }

    public void setPosCode(String posCode) {
        this.posCode = posCode;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setDspResource(String dspResource) {
        this.dspResource = dspResource;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public ArrayList<String> getImpression() {
        return impression;
    }

    public ArrayList<TrackingEvent2> getClickTrackings() {
        return clickTrackings;
    }

    public ArrayList<TrackingEvent2> getTrackings() {
        return trackings;
    }

    public ArrayList<TrackingEvent2> getAvTrackings() {
        return avTrackings;
    }

    @Override
    public String toString() {
        return "AdCommon[" + creativeType + ", " + staticResource + ", " + clickThrough + "]";
    }
}
