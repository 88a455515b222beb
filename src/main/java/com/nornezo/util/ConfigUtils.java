package com.nornezo.util;

import android.content.Context;

/**
 * Small settings kept in named SharedPreferences files.
 */
public class ConfigUtils {

    public static void saveData(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * The stored value, or "" when there is none.
     */
    public static String getString(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }
}
