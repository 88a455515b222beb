package com.valsaro.base.log;

import android.util.Log;

/**
 * Log output of the player SDK. Debug and verbose lines are written only while {@link #canShow()}.
 */
public class LogManager {

    private static final String DEFAULT_TAG = "ValsaRoPlayer";

    public static boolean sDebug = true;

    public static boolean canShow() {
        return sDebug;
    }

    public static void v(String tag, String msg) {
        if (sDebug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable t) {
        Log.e(DEFAULT_TAG, Log.getStackTraceString(t));
    }
}
