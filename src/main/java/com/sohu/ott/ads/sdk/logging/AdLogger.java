package com.sohu.ott.ads.sdk.logging;

/**
 * The SDK set-up's view of the advert log; it writes through {@link com.sohu.ott.ads.sdk.log.AdLogger}.
 */
public class AdLogger {

    public static void setLogEnabled(boolean enabled) {
        com.sohu.ott.ads.sdk.log.AdLogger.setLogEnabled(enabled);
    }

    public static void log(String msg) {
        com.sohu.ott.ads.sdk.log.AdLogger.log(msg);
    }

    public static void logException(Throwable t) {
        com.sohu.ott.ads.sdk.log.AdLogger.logException(t);
    }
}
