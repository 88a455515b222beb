package com.yunos.tvbuyview.model;

/** A moment of a programme that has goods: its start time (seconds as text), search word and item id. */
public class TimeLine {
    private String startTime;
    private String q;
    private String id;

    public String getStartTime() {
        return startTime;
    }

    public String getQ() {
        return q == null ? "" : q;
    }

    public String getId() {
        return id == null ? "" : id;
    }
}
