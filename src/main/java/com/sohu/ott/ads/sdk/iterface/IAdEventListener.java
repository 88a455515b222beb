package com.sohu.ott.ads.sdk.iterface;

/**
 * Events of the ads manager while it plays the pre-roll adverts.
 */
public interface IAdEventListener {
    void onAdEvent(IAdEvent adEvent);

    /** Seconds of advert left. */
    void onAdPlayTime(int time);
}
