package com.sohu.ott.ads.sdk.iterface;

import com.sohu.ott.ads.sdk.model.AdCommon;

/**
 * Result of a picture advert request (start page, pause, banner, corner logo, band).
 */
public interface AdCallBack {
    void onSuccess(AdCommon adCommon);

    void onAdsLoadedError(IAdsLoadedError adsLoadedError);
}
