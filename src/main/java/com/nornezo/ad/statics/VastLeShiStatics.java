package com.nornezo.ad.statics;

import android.content.Context;

/**
 * Statistics of VAST ads on LeTV (LeShi) devices: each tracking URL also carries the LeTV user,
 * ad space, session, ad id, order, skip and display time.
 */
public class VastLeShiStatics extends AbsStactics {

    public VastLeShiStatics(Context context) {
        super(context);
    }

    @Override
    protected String decorate(String url) {
        url = append(url, "letv_uid", levUid);
        url = append(url, "adSpace", adSpace);
        url = append(url, "sessionId", sessionId);
        url = append(url, "aaid", adId);
        url = append(url, "seq", adSeq);
        url = append(url, "skip", adSkip);
        return append(url, "dt", displayTime);
    }
}
