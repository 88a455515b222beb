// Stand-in for the Alibaba UT analytics SDK crash handler (analytics service; not rebuilt): keeps the listener,
// installs no handler.
package com.ut.mini.crashhandler;

import android.content.Context;

public class UTMiniCrashHandler {
    private static final UTMiniCrashHandler INSTANCE = new UTMiniCrashHandler();
    private IUTCrashCaughtListner listener;

    public static UTMiniCrashHandler getInstance() {
        return INSTANCE;
    }

    public void turnOn(Context context) {
    }

    public void setCrashCaughtListener(IUTCrashCaughtListner l) {
        listener = l;
    }
}
