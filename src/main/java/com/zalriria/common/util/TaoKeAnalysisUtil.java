package com.zalriria.common.util;

import android.content.Context;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

/**
 * Affiliate (TaoKe) reports of the shopping overlay: sent as analytics events.
 */
public class TaoKeAnalysisUtil {
    private static final String FIRST_LOGIN_KEY = "taoke_first_login";

    private static void send(String event, String value) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(event);
        builder.setProperty("deviceId", DeviceUtil.getStbID());
        builder.setProperty("packageName", DeviceUtil.getPackageName());
        if (value != null) {
            builder.setProperty("value", value);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void taoKeLoginAnalysis(Context context) {
        send("taoke_login", null);
    }

    public static void taoKeJHSAnalysis(Context context) {
        send("taoke_jhs", null);
    }

    /** Reported once per user name on this device. */
    public static void taoKeFirstLoginAnalysis(Context context, String nick) {
        if (context == null || nick == null) {
            return;
        }
        String done = SharePreUtil.getString(context, FIRST_LOGIN_KEY, "");
        String doneForNick = SharePreUtil.getString(context, FIRST_LOGIN_KEY + "_" + nick, "");
        if (!done.equals(nick) && !doneForNick.equals(nick)) {
            send("taoke_first_login", nick);
            SharePreUtil.saveString(context, FIRST_LOGIN_KEY, nick);
            SharePreUtil.saveString(context, FIRST_LOGIN_KEY + "_" + nick, nick);
        }
    }
}
