package com.sellania.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sellania.business.GoliveApp;

/**
 * The module's preferences file ({@link Constant#PREF_FILE_NAME}).
 */
public class MyPref {

    private static MyPref instance;
    private final SharedPreferences pref;

    private MyPref(Context context) {
        pref = context.getSharedPreferences(Constant.PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized MyPref getInstance() {
        if (instance == null) {
            instance = new MyPref(GoliveApp.getAppContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return pref.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return pref.getBoolean(key, defValue);
    }
}
