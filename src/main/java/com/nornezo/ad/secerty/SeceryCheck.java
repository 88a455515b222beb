package com.nornezo.ad.secerty;

import android.content.Context;

import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.util.NormalADLogUtil;
import com.nornezo.ad.vast.util.OkADUtil;

import org.json.JSONObject;

/**
 * Checks with the SDK permission service that this user may use the ad SDK. The service is asked
 * with the user key of the auth SDK; unless it answers {"code":0} the ads are switched off.
 */
public class SeceryCheck {
    private static final String TAG = "SeceryCheck";
    private final String url;

    /** authSdk is the auth SDK the engine keeps for getUserKey. */
    public SeceryCheck(Context context, String url, Object authSdk) {
        this.url = url;
    }

    public void check() {
        if (url == null || url.length() == 0) {
            WasuAdEngine.getInstance().setAdenable(false);
            return;
        }
        String userKey = WasuAdEngine.getInstance().getUserKey();
        String request = url + (url.indexOf('?') < 0 ? "?" : "&") + "userKey=" + userKey;
        OkADUtil.getInstance().asynAdGetString(request, new OkADUtil.StringResult() {
            @Override
            public void onResponseSuccess(String body) {
                boolean allowed = false;
                try {
                    allowed = new JSONObject(body).optInt("code", -1) == 0;
                } catch (Exception e) {
                    NormalADLogUtil.e(TAG, "bad answer " + body);
                }
                if (!allowed) {
                    WasuAdEngine.getInstance().setAdenable(false);
                }
            }

            @Override
            public void onResponseFailed() {
                WasuAdEngine.getInstance().setAdenable(false);
            }
        });
    }
}
