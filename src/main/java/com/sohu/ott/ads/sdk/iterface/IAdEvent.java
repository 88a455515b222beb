package com.sohu.ott.ads.sdk.iterface;

public interface IAdEvent {

    enum AdEventType {
        LOADED, STARTED, ALL_ADS_COMPLETED, PLAYTIMEOUT, ERROR
    }

    AdEventType getType();
}
