package com.valsaro.base.utils;

import android.os.SystemClock;

public class TimerUtil {

    /**
     * Milliseconds since boot; only differences are meaningful.
     */
    public static long getCurrentTime() {
        return SystemClock.elapsedRealtime();
    }
}
