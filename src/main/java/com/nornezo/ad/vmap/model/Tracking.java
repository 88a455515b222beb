package com.nornezo.ad.vmap.model;

/**
 * One Tracking of a VMAP ad break: the event it reports (breakStart, breakEnd, error).
 */
public class Tracking {
    private String event;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
