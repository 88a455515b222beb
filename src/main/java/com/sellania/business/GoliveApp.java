package com.sellania.business;

import android.content.Context;

import com.sellania.util.Constant;
import com.sellania.util.MyPref;

import basic.app.TvApp;

/**
 * The cinema module's view of the application: its context and whether it runs against the
 * business (commercial) servers rather than the test ones.
 */
public class GoliveApp {

    public static Context getAppContext() {
        return TvApp.getContext();
    }

    public static boolean isBusiness() {
        return MyPref.getInstance().getBoolean(Constant.PREF_BUSINESS, true);
    }
}
