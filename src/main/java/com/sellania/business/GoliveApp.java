package com.sellania.business;

import android.content.Context;

import com.sellania.util.Constant;
import com.sellania.util.MyPref;
import com.valsaro.base.utils.AppContext;

/**
 * The cinema module's view of the application: its context (the one the partner SDKs were
 * initialised with at start, see ValsaRoPlayer.init) and whether it runs against the business
 * (commercial) servers rather than the test ones.
 */
public class GoliveApp {

    public static Context getAppContext() {
        return AppContext.getContext().getApplicationContext();
    }

    public static boolean isBusiness() {
        return MyPref.getInstance().getBoolean(Constant.PREF_BUSINESS, true);
    }
}
