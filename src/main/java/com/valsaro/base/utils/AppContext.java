package com.valsaro.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.valsaro.base.api.SohuPlayerClient;
import com.valsaro.partner.SettingConstants;

/**
 * The context the SDK was initialised with (ValsaRoPlayer.init), the shared API client and the
 * foreground state of the SDK's activities.
 */
public class AppContext {

    private static final AppContext sInstance = new AppContext();
    private static Context sContext;

    private SohuPlayerClient mPlayerClient;
    private Activity mForegroundActivity;

    public static void init(Context context) {
        sContext = context;
    }

    public static AppContext getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Object getSystemService(String name) {
        return sContext.getSystemService(name);
    }

    public String getDataDir() {
        return sContext.getFilesDir().getAbsolutePath();
    }

    public synchronized SohuPlayerClient getPlayerClient() {
        if (mPlayerClient == null) {
            mPlayerClient = new SohuPlayerClient(SettingConstants.getInstance().getSver(), Build.VERSION.RELEASE);
        }
        return mPlayerClient;
    }

    public void onActivityStateChanged(Activity activity, boolean isForeground) {
        if (isForeground) {
            mForegroundActivity = activity;
        } else if (mForegroundActivity == activity) {
            mForegroundActivity = null;
        }
    }
}
