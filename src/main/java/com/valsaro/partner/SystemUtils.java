package com.valsaro.partner;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Telephony identifiers; null where the device has none or the app may not read them.
 */
public class SystemUtils {

    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSubscriberId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }
}
