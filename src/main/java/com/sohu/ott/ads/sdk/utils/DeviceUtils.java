package com.sohu.ott.ads.sdk.utils;

import android.content.Context;

/**
 * Device information for advert requests; keeps the application context.
 */
public class DeviceUtils {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

}
