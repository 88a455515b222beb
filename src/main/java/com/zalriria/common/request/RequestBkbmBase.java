package com.zalriria.common.request;

import com.alibaba.baichuan.android.trade.adapter.mtop.NetworkRequest;
import com.zalriria.common.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the "buy while watching" mtop requests: adds the log extension (app key and device) to the
 * parameters.
 */
public class RequestBkbmBase extends NetworkRequest {

    protected void initLogExt(String appKey) {
        JSONObject logExt = new JSONObject();
        try {
            logExt.put("appKey", appKey);
            logExt.put("deviceId", DeviceUtil.getStbID());
            logExt.put("uuid", DeviceUtil.getUUID());
            logExt.put("model", DeviceUtil.getModel());
            logExt.put("osVersion", DeviceUtil.getOsVersion());
            logExt.put("sdkVersion", DeviceUtil.getSdkVersion());
            logExt.put("packageName", DeviceUtil.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        paramMap.put("logExt", logExt.toString());
    }
}
