// Stand-in for the Sohu ad SDK's third-party tracking manager (com.sohu.adsdk.tracking). It keeps
// its settings; there is no third-party tracking service here, so it has nothing to upload.
package com.sohu.adsdk.tracking;

import android.content.Context;

public class TrackingManager {
    public static String ADMASTER_INIT_URL = "";

    private static final TrackingManager sInstance = new TrackingManager();
    private boolean logStatus;
    private String userAgent;

    public static TrackingManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
    }

    public void setLogStatus(boolean logStatus) {
        this.logStatus = logStatus;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /** Re-sends failed tracking reports; the stand-in keeps none. */
    public void uploadFaile() {
    }
}
