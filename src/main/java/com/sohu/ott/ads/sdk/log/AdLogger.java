package com.sohu.ott.ads.sdk.log;

import android.util.Log;

/**
 * Log output of the advert SDK; debug and trace lines only while enabled.
 */
public class AdLogger {

    private static final String TAG = "SohuAdSdk";
    private static boolean sEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void log(String msg) {
        if (sEnabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log(Throwable t) {
        Log.w(TAG, Log.getStackTraceString(t));
    }

    public static void logException(Throwable t) {
        Log.e(TAG, Log.getStackTraceString(t));
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void trace(String msg) {
        log(msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
