package com.sohu.ott.ad;

/**
 * Events of the advert player proxy.
 */
public interface AdPlayerListener {

    /** The advert really plays (its position moved). */
    void onAdPlay();

    /** The advert did not get ready in time. */
    void onAdPrepareTimeout();
}
