package com.zalriria.common.util;

import android.util.Log;

/**
 * Log of the shopping overlay. Debug and verbose lines are written only after setTAG(true); errors and
 * info always.
 */
public class TvBuyLog {
    private static boolean debug = false;

    public static void setTAG(boolean isDebug) {
        debug = isDebug;
    }

    public static void v(String tag, String msg) {
        if (debug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
