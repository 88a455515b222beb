// Stand-in for the Alibaba UT analytics SDK (analytics service; not rebuilt): trackers only log.
package com.ut.mini;

import android.app.Application;
import android.content.Context;

import com.ut.mini.core.sign.UTBaseRequestAuthentication;

import java.util.HashMap;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker defaultTracker = new UTTracker();
    private final HashMap<String, UTTracker> trackers = new HashMap<String, UTTracker>();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
    }

    public void setAppApplicationInstance(Application app) {
    }

    public void setRequestAuthentication(UTBaseRequestAuthentication authentication) {
    }

    public void turnOnDebug() {
    }

    public void updateUserAccount(String nick, String userId) {
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }

    public synchronized UTTracker getTrackerByAppkey(String appkey) {
        UTTracker tracker = trackers.get(appkey);
        if (tracker == null) {
            tracker = new UTTracker();
            trackers.put(appkey, tracker);
        }
        return tracker;
    }
}
