package com.nornezo.ad.vmap.model;

import java.util.HashSet;
import java.util.Set;

/**
 * One ad break of a VMAP document: when it plays (timeOffset: "start", "end", "N%" or
 * HH:MM:SS.mmm), its ad source, tracking events and extensions. Expiry marks a break as played,
 * shared or per video surface.
 */
public class AdBreak {
    private String timeOffset;
    private String breakType;
    private String breakId;
    private AdSource adSource;
    private TrackingEvent trackingEvent;
    private Extensions extensions;
    private boolean expired;
    private final Set<String> expiredSurfaces = new HashSet<String>();

    public String getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(String timeOffset) {
        this.timeOffset = timeOffset;
    }

    public String getBreakType() {
        return breakType;
    }

    public void setBreakType(String breakType) {
        this.breakType = breakType;
    }

    public String getBreakId() {
        return breakId;
    }

    public void setBreakId(String breakId) {
        this.breakId = breakId;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public void setAdSource(AdSource adSource) {
        this.adSource = adSource;
    }

    public TrackingEvent getTrackingEvent() {
        return trackingEvent;
    }

    public void setTrackingEvent(TrackingEvent trackingEvent) {
        this.trackingEvent = trackingEvent;
    }

    public Extensions getExtensions() {
        return extensions;
    }

    public void setExtensions(Extensions extensions) {
        this.extensions = extensions;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isExpired(String surfaceId) {
        return expiredSurfaces.contains(surfaceId);
    }

    public void setExpired(String surfaceId) {
        expiredSurfaces.add(surfaceId);
    }

    public void setAllNotExpired() {
        expiredSurfaces.clear();
    }
}
