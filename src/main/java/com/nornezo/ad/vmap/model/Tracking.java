package com.nornezo.ad.vmap.model;

/**
 * One Tracking of a VMAP ad break: the event it reports (breakStart, breakEnd, error) and its text, the URL that
 * reports it.
 */
public class Tracking {
    private String event;
    private String content;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getContent() {
        return content;
    }

    /** The text may come in several pieces; they are joined, with surrounding blanks dropped. */
    public void setContent(String content) {
        this.content = this.content == null ? content.trim() : (this.content + content).trim();
    }
}
