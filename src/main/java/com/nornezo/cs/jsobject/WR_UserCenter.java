/*
 * Bridge object for the user-centre page: it hands the page device identity and stored user data
 * as JSON strings, stores login data the page sends back, reacts to error codes, and navigates
 * away. Phone, token and user key live in AuthSDK's key-value store. Head URL, login type and
 * expand are saved to both AuthSDK and the usercenter config file through ConfigUtils, but
 * getUserInfo reads those three from the config file only. So setUserInfo must have run before
 * getUserInfo can return them.
 */
package com.nornezo.cs.jsobject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.IntentMap;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.util.ConfigUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WR_UserCenter {

    private static final String TAG = "WR_UserCenter";


    /**
     * File and key names under which setUserInfo saves, and getUserInfo reads, the three profile
     * fields.
     */
    public static final String CFG_FILE = "usercenter";
    public static final String HEADURL = "headUrl";
    public static final String LOGINTYPE = "loginType";
    public static final String EXPAND = "expand";

    private Context mContext;

    public WR_UserCenter(Context c) {
        mContext = c;
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        WLog.i(TAG, "getDeviceInfo");

        // The JSON is built by hand from this map, so keys come out in HashMap order, which is not
        // fixed. A null value from AuthSDK is written as the quoted text null, for example
        // "tvId":"null".
        Map<String, String> map = new HashMap<>();
        WLog.i(TAG, "IAuthInterface.KEY_TVID");

        map.put("tvId", AuthSDK.getInstance().getValue("tvid"));
        WLog.i(TAG, "IAuthInterface.KEY_DEVICEID");
        map.put("deviceId", AuthSDK.getInstance().getValue("deviceId"));
        WLog.i(TAG, "IAuthInterface.KEY_PUBLICKEY");
        map.put("publicKey", AuthSDK.getInstance().getValue("publicKey"));
        WLog.i(TAG, "IAuthInterface.KEY_ENCRYPTV");
        map.put("encryptV", AuthSDK.getInstance().getValue("encryptV"));
        WLog.i(TAG, "NetUtils.getMacAddress(mContext) ");
        map.put("mac", AuthSDK.getInstance().getValue("mac"));
        map.put("siteId", BuilderTypeManager.getInstance().getSiteId());
        // A fixed string, not read from AuthSDK.
        map.put("sdkVersion", "1.1.0");

        String data = "{";
        for (Object key : map.keySet()) {
            data = data + "\"" + key + "\":\"" + map.get(key) + "\",";
        }
        // Cuts the trailing comma; the map always holds seven entries, so there is always a comma
        // to cut.
        data = data.substring(0, data.length() - 1);
        data = data + "}";

        WLog.i(TAG, "getDeviceInfo end");

        return data;

    }

    @JavascriptInterface
    public String getUserInfo() {

        WLog.i(TAG, "getUserInfo");
        // Built the same way as getDeviceInfo: six quoted entries in HashMap order, with a null
        // value written as the quoted text null.
        Map<String, String> map = new HashMap<>();
        map.put("phone", AuthSDK.getInstance().getValue("phone"));
        map.put("token", AuthSDK.getInstance().getValue("token"));
        map.put("userKey", AuthSDK.getInstance().getValue("userKey"));
        map.put("headUrl", ConfigUtils.getString(mContext, CFG_FILE, HEADURL));
        map.put("loginType", ConfigUtils.getString(mContext, CFG_FILE, LOGINTYPE));
        map.put("expand", ConfigUtils.getString(mContext, CFG_FILE, EXPAND));

        String data = "{";
        for (String key : map.keySet()) {
            data = data + "\"" + key + "\":" + "\"" + map.get(key) + "\",";
        }
        data = data.substring(0, data.length() - 1);
        data = data + "}";
        WLog.i(TAG, "getUserInfo end");
        return data;

    }

    @JavascriptInterface
    public void setUserInfo(String data) {

        WLog.i(TAG, "setUserInfo jsonData=" + data);
        try {
            // token and userKey are required: getString throws when either is missing, and since
            // both are read before any save, the catch skips every store. The other four fields
            // default to empty strings, so {"token":"t","userKey":"k"} saves phone, headUrl,
            // loginType and expand as "". Saves go to AuthSDK first, then the statistics user key,
            // then the config file.
            JSONObject jdata = new JSONObject(data);
            String phone = jdata.optString("phone", "");
            String token = jdata.getString("token");
            String userKey = jdata.getString("userKey");
            String headUrl = jdata.optString("headUrl", "");
            String loginType = jdata.optString("loginType", "");
            String expand = jdata.optString("expand", "");
            AuthSDK.getInstance().saveValue("phone", phone);
            AuthSDK.getInstance().saveValue("token", token);
            AuthSDK.getInstance().saveValue("userKey", userKey);
            AuthSDK.getInstance().saveValue("headUrl", headUrl);
            AuthSDK.getInstance().saveValue("loginType", loginType);
            AuthSDK.getInstance().saveValue("expand", expand);
            WasuStatistics.getInstance().setValue("userkey", userKey);

            ConfigUtils.saveData(mContext, CFG_FILE, HEADURL, headUrl);
            ConfigUtils.saveData(mContext, CFG_FILE, LOGINTYPE, loginType);
            ConfigUtils.saveData(mContext, CFG_FILE, EXPAND, expand);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        WLog.i(TAG, "setUserInfo end");

    }

    @JavascriptInterface
    public boolean OnError(int errorInt, String errorType) {
        WLog.i(TAG, "OnError");
        // Only code 1 does anything: it starts an AuthSDK device login and returns true at once,
        // before the login finishes, and logs only a successful result. Codes 2, 3 and every other
        // value return false, and errorType is never read.
        switch (errorInt) {
            case 1: {
                //SDK登录
                AuthSDK.getInstance().deviceLogin(new AuthListener() {
                    @Override
                    public void result(int status, String msg, Object data) {
                        if (status == 0) {
                            WLog.i(TAG, "login success!!!!!");
                        }
                    }
                });
                return true;
            }
            case 2:
            case 3:
                return false;
            default:
                return false;
        }
    }

    @JavascriptInterface
    public void goToHome() {
        // Does the same as WR_Term.goToHome: it finishes the current activity, then starts
        // ActivityMain with CLEAR_TOP using the finishing activity as context; a context that is
        // not an Activity does nothing.
        if (mContext instanceof Activity) {
            Activity context = (Activity) mContext;
            context.finish();
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            IntentMap.startIntent(context, intent, null, null, ActivityMain.class);
        }
    }

    @JavascriptInterface
    public void closePage() {
        // Finishes the hosting activity only when the context is an Activity; otherwise the call
        // does nothing.
        if (mContext instanceof Activity) {
            Activity context = (Activity) mContext;
            context.finish();
        }
    }
}
