package com.zalriria.common.util;

import android.content.Context;

/**
 * The shopping overlay's own preferences (signed-in user name and id).
 */
public class SharePreUtil {
    public static final String NAME = "tvtao_sdk";

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
