// Stand-in for the ExoPlayer v1 class com.google.android.exoplayer.util.Util (v1 is not served):
// getUserAgent hands on to the served ExoPlayer 2 Util.
package com.google.android.exoplayer.util;

import android.content.Context;

public final class Util {

    public static String getUserAgent(Context context, String applicationName) {
        return com.google.android.exoplayer2.util.Util.getUserAgent(context, applicationName);
    }
}
