package com.nornezo.ad.vmap.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The TrackingEvents of a VMAP ad break.
 */
public class TrackingEvent {
    private final List<Tracking> trackings = new ArrayList<Tracking>();

    public List<Tracking> getTrackings() {
        return trackings;
    }
}
