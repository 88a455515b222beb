package com.nornezo.authsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persists the UPM values (tvid, deviceId, userKey, token ...).
 */
public class DataUtils {
    private static final String PREFS = "upm_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static String load(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void delete(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }
}
