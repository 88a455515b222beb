/*
 * Static wrappers over one SharedPreferences file named wasu_config, opened from the first
 * non-null Context and cached in mShared for later calls. Writes use commit, so each put or remove
 * finishes synchronously, and its boolean result is discarded.
 */
package com.ixnoria.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtils {

    /**
     * Once set, this instance is reused even when a different or null context is passed.
     */
    private static SharedPreferences mShared = null;

    public static SharedPreferences getshared(Context context) {
        if (null == mShared && null != context) {
            mShared = context.getSharedPreferences("wasu_config", Context.MODE_PRIVATE);
        }
        return mShared;
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = getshared(context);
        if (null != sp) {
            sp.edit().putString(key, value).commit();
        }
    }

    /**
     * Returns "" instead of defValue when no preferences could be opened.
     */
    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = getshared(context);
		if (null != sp) {
			return sp.getString(key, defValue);
		}

        return "";

    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = getshared(context);
        sp.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sp = getshared(context);
        return sp.getBoolean(key, defValue);
    }

    public static void removeString(Context context, String key) {
        SharedPreferences sp = getshared(context);
        sp.edit().remove(key).commit();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sp = getshared(context);
        sp.edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = getshared(context);
        return sp.getInt(key, defValue);
    }
}
