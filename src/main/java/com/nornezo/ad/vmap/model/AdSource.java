package com.nornezo.ad.vmap.model;

/**
 * Where the ads of a break come from: an ad tag URI (a VAST document to fetch), inline VAST data
 * or custom data.
 */
public class AdSource {
    private String id;
    private String allowMultipleAds;
    private String followRedirects;
    private AdTagURI adTagURIs;
    private VASTAdData vastAdData;
    private CustomAdData customAdData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAllowMultipleAds(String allowMultipleAds) {
        this.allowMultipleAds = allowMultipleAds;
    }

    public void setFollowRedirects(String followRedirects) {
        this.followRedirects = followRedirects;
    }

    public AdTagURI getAdTagURIs() {
        return adTagURIs;
    }

    public void setAdTagURIs(AdTagURI adTagURIs) {
        this.adTagURIs = adTagURIs;
    }

    public VASTAdData getVastAdData() {
        return vastAdData;
    }

    public void setVastAdData(VASTAdData vastAdData) {
        this.vastAdData = vastAdData;
    }

    public CustomAdData getCustomAdData() {
        return customAdData;
    }

    public void setCustomAdData(CustomAdData customAdData) {
        this.customAdData = customAdData;
    }
}
