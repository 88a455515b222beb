// Stand-in for the Sohu ad SDK's tracking log (com.sohu.adsdk.tracking.utils).
package com.sohu.adsdk.tracking.utils;

import android.util.Log;

public class Plugin_TrackingLog {
    public static void printeException(Exception e) {
        Log.w("SohuTracking", Log.getStackTraceString(e));
    }
}
