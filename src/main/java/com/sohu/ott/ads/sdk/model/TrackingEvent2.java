package com.sohu.ott.ads.sdk.model;

import java.io.Serializable;

/**
 * A tracking address, reported when the advert reaches offset seconds.
 */
public class TrackingEvent2 implements Serializable {
    private String id;
    private String url;
    private int offset;

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
