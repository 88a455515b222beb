package com.nornezo.ad.vast.util;

import android.util.Log;

/**
 * Log output of the layer ads.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
