package com.nornezo.ad;

import com.nornezo.ad.vast.model.AdExtension;

/**
 * Life of one ad view as its owner sees it.
 */
public interface AdViewListener {
    /** The ad document was read; property tells its duration, size, countdown and click. */
    void AdLoaded(AdView.Property property);

    void AdStarted(AdExtension extension);

    void AdStopped();

    /** No ad, or the ad could not be fetched, read or played. */
    void AdError();

    void AdClickThru(AdExtension extension);

    void AdUserClose();

    void AdSkipped();

    void AdPause();

    void AdResume();

    void AdBufferStart();

    void AdBufferEnd();
}
