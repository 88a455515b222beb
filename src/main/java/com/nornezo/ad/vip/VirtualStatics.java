package com.nornezo.ad.vip;

import android.content.Context;

/**
 * Keeps the device's tvid and context for the VIP (virtual) statistics of the ad engine.
 */
public class VirtualStatics {
    private static VirtualStatics instance;
    private Context context;
    private String tvid;

    private VirtualStatics() {
    }

    public static synchronized VirtualStatics getInstance() {
        if (instance == null) {
            instance = new VirtualStatics();
        }
        return instance;
    }

    public void init(Context context, String tvid) {
        this.context = context.getApplicationContext();
        this.tvid = tvid;
    }
}
