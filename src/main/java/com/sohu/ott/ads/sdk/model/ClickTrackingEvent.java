package com.sohu.ott.ads.sdk.model;

import java.io.Serializable;

public class ClickTrackingEvent implements Serializable {
    private String id;
    private String url;

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
