package com.sellania.util;

import android.util.Log;

/**
 * Log output of the cinema module; debug lines are written only while {@link #DEBUG} is on.
 */
public class LogUtil {

    public static boolean DEBUG = true;

    public static void Log_d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void Log_i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
