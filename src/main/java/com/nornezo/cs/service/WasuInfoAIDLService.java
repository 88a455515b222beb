/*
 * Exposes an AIDL binder through which other apps can ask for device or user details, delivered as
 * a JSON string to the listener they pass in. Each call reads the values from AuthSDK at call
 * time, builds a JSONObject and calls the listener back before returning. The first non-null
 * listener is kept in infoListener until the client unbinds.
 */
package com.nornezo.cs.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.aidl.IWasuInfo;
import com.nornezo.cs.aidl.IWasuInfoListener;
import com.nornezo.module.log.WLog;

import org.json.JSONException;
import org.json.JSONObject;

public class WasuInfoAIDLService extends Service {

    private static final String TAG = "WasuInfoAIDLService";
    /**
     * Set only by a call that passes a listener while this is null, and cleared in onUnbind; later
     * calls do not replace it.
     */
    private IWasuInfoListener infoListener;

    // AIDL 接口实现,
    IWasuInfo.Stub infoBinder = new IWasuInfo.Stub() {
        @Override
        public void getDeviceinfo(String vkey, IWasuInfoListener listener) throws RemoteException {
            // A null listener ends the call with just a log entry, since the result has nowhere to
            // go. When both are non-null, nothing is stored.
            if (infoListener == null || listener == null){
                if (listener == null){
                    WLog.e(TAG, "第三方APK获取星河信息的回调接口不能为null");
                    return;
                }else {
                    infoListener = listener;
                }
            }
            JSONObject jsonObject = new JSONObject();
            String deviceInfo = "";
            try {
                // Android's JSONObject.put drops the key when the value is null, so an unset
                // AuthSDK value leaves that field out rather than writing null.
                jsonObject.put("tvId", AuthSDK.getInstance().getValue("tvid"));
                jsonObject.put("deviceId", AuthSDK.getInstance().getValue("deviceId"));
                jsonObject.put("publicKey", AuthSDK.getInstance().getValue("publicKey"));
                jsonObject.put("encryptV", AuthSDK.getInstance().getValue("encryptV"));
                jsonObject.put("mac", AuthSDK.getInstance().getValue("mac"));
                jsonObject.put("siteId", AuthSDK.getInstance().getValue("siteId"));
                deviceInfo = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The string stays empty only when building the JSON threw, and then no callback is
            // made.
            if (!TextUtils.isEmpty(deviceInfo)){
                listener.onResultDeviceinfo(deviceInfo);
            }
        }

        @Override
        public void getUserinfo(String vkey, IWasuInfoListener listener) throws RemoteException {
            if (infoListener == null || listener == null){
                if (listener == null){
                    WLog.e(TAG, "第三方APK获取星河信息的回调接口不能为null");
                    return;
                }else {
                    infoListener = listener;
                }
            }
            JSONObject jsonObject = new JSONObject();
            String userinfo = "";
            try {
                jsonObject.put("phone", AuthSDK.getInstance().getValue("phone"));
                jsonObject.put("token", AuthSDK.getInstance().getValue("token"));
                jsonObject.put("userKey", AuthSDK.getInstance().getValue("userKey"));
                // These three fields carry fixed strings equal to their key names, not values read
                // from AuthSDK.
                jsonObject.put("headUrl", "headUrl");
                jsonObject.put("loginType", "loginType");
                jsonObject.put("expand", "expand");
                userinfo = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(userinfo)){
                listener.onResultUserinfo(userinfo);
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every client receives this same binder instance, so all of them share infoListener.
        return infoBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WLog.i(TAG, "onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 每次解绑时清空保存的回调接口
     * @param intent
     * @return
     */
    @Override
    public boolean onUnbind(Intent intent) {
        WLog.i(TAG, "onStartCommand()");
        infoListener = null;
        return super.onUnbind(intent);
    }
}
