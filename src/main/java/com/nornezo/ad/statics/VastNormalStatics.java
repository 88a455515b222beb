package com.nornezo.ad.statics;

import android.content.Context;

/**
 * Statistics of VAST ads: the tracking URLs of the ad document as they are.
 */
public class VastNormalStatics extends AbsStactics {

    public VastNormalStatics(Context context) {
        super(context);
    }
}
