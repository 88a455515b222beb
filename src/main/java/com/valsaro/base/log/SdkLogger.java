package com.valsaro.base.log;

import android.util.Log;

/**
 * Log output of the advert part of the SDK, under one tag.
 */
public class SdkLogger {

    private static final String TAG = "SohuAdSdk";

    public static void d(String msg) {
        if (LogManager.canShow()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
