package com.sohu.ott.ads.sdk.iterface;

import com.sohu.ott.ads.sdk.model.AdCommon;
import com.sohu.ott.ads.sdk.model.RequestComponent;

/**
 * Requests adverts from the advert server and reports their display.
 */
public interface ILoader {
    void setTimeOut(int timeOut);

    void requestAds(RequestComponent component, OadCallBack callback);

    void destory();

    void requestStartPageAd(RequestComponent component, AdCallBack callback);

    void reportStartPageAd(AdCommon ad);

    void requestPauseAd(RequestComponent component, AdCallBack callback);

    void reportPauseAd(AdCommon ad);

    void requestBannerAd(RequestComponent component, AdCallBack callback);

    void reportBannerAd(AdCommon ad);

    void requestFlogoAd(RequestComponent component, AdCallBack callback);

    void reportFlogoAd(AdCommon ad);

    void requestBandAd(RequestComponent component, AdCallBack callback);

    void reportBandAd(AdCommon ad);

    void requestPoint(RequestComponent component, AdPointCallBack callback);
}
