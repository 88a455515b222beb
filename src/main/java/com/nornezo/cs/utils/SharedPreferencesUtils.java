package com.nornezo.cs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import basic.app.TvApp;

/**
 * The app's settings file; put stores booleans, ints, longs, floats and strings (anything else as
 * its text).
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "wasu_share_data";

    private final SharedPreferences preferences;

    private SharedPreferencesUtils(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtils newInstance() {
        return new SharedPreferencesUtils(TvApp.getContext());
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
