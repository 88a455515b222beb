/*
 * Bridge object giving pages device facts and navigation: the TV id from AuthSDK, the app's
 * version name and the Android API level, plus calls that close the hosting activity or return to
 * ActivityMain. The navigation calls act only when the context passed in is an Activity; with any
 * other context they do nothing. The payment and QR callbacks accept their flags and do nothing
 * with them.
 */
package com.nornezo.cs.jsobject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.JavascriptInterface;

import cn.com.nornezo.main.IntentMap;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.ui.ActivityMain;

public class WR_Term {

    private static final String TAG = "WR_Term";

    private Context mContext;

    public WR_Term(Context c) {
        mContext = c;
    }

    @JavascriptInterface
    public String getTVID() {
        return AuthSDK.getInstance().getValue("tvid");
    }

    @JavascriptInterface
    public String getSoftAppVer() {
        // Returns null when the package manager cannot find this app's own package; a null
        // versionName becomes the text "null" through String.valueOf.
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo;
        String version = null;
        try {
            packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            version = String.valueOf(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @JavascriptInterface
    public String getSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    @JavascriptInterface
    public void goToHome() {
        if (mContext instanceof Activity) {
            Activity context = (Activity) mContext;
            // The activity is finished first, and the start still uses it as its context;
            // CLEAR_TOP makes an ActivityMain already in the task come forward with the activities
            // above it removed.
            context.finish();
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            IntentMap.startIntent(context, intent, null, null, ActivityMain.class);
        }
    }

    @JavascriptInterface
    public void closePage() {
        if (mContext instanceof Activity) {
            Activity context = (Activity) mContext;
            context.finish();
        }
    }


    @JavascriptInterface
    public void callback_alipay(boolean isSuccess) {

    }

    @JavascriptInterface
    public void onQRResult(boolean status) {

    }
}
