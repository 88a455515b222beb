package com.sohu.ott.ads.sdk.iterface;

/**
 * Result of a pre-roll (video advert) request.
 */
public interface OadCallBack {
    void onAdsManagerLoaded(IManager adsManager);

    void onAdsLoadedError(IAdsLoadedError adsLoadedError);
}
