package com.nornezo.ad.statics;

import android.content.Context;

/**
 * Statistics of UE ads: their pv URLs as they are.
 */
public class UeADStatics extends AbsStactics {

    public UeADStatics(Context context) {
        super(context);
    }
}
