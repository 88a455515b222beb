// Stand-in for the Sohu player engine's log helper (com.sohu.player, native SDK not available here).
package com.sohu.player;

import android.util.Log;

public class DLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
