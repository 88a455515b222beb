package com.nornezo.ad.vast.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One creative of an ad: its duration in ms, media files, tracking URLs by event (start,
 * firstQuartile, midpoint, thirdQuartile, complete, ...) and click URLs by kind (ClickThrough,
 * ClickTracking).
 */
public class CreativeModel {
    public String id;
    public int duration;
    public List<MediaFileModel> mediaFiles = new ArrayList<MediaFileModel>();
    public Map<String, List<String>> trackingEvents = new HashMap<String, List<String>>();
    public Map<String, List<String>> videoClicks = new HashMap<String, List<String>>();
}
