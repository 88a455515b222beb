// Stand-in for the Alibaba UT analytics SDK tracker (analytics service; not rebuilt): events go to the log only.
package com.ut.mini;

import android.util.Log;

import java.util.Map;

public class UTTracker {
    private String pageName;

    public void send(Map<String, String> event) {
        Log.d("UTTracker", String.valueOf(event));
    }

    public void updatePageName(Object page, String name) {
        pageName = name;
    }

    public void pageDisAppear(Object page) {
    }
}
