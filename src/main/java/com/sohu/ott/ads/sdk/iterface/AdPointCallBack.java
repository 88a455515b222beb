package com.sohu.ott.ads.sdk.iterface;

import com.sohu.ott.ads.sdk.model.AdPointInfos;

public interface AdPointCallBack {
    void onSuccess(AdPointInfos pointInfos);
}
