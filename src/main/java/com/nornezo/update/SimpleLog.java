/*
 * Wraps android.util.Log so every message from the update module is written under the one tag
 * "UPDATE", one method per log level.
 */
package com.nornezo.update;

import android.util.Log;

public class SimpleLog {
    private static final String TAG = "UPDATE";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
