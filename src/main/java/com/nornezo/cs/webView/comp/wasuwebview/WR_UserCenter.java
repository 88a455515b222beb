/*
 * Connects a page's user-center calls to the auth SDK and a local config store. Device and user
 * details are read from AuthSDK values and, for head URL, login type and expand, from the
 * usercenter config file. They are returned as flat JSON text of string values. setUserInfo writes
 * the same fields back to both stores, so a later getUserInfo returns what it saved. OnError lets
 * the page ask for a new device login.
 */
package com.nornezo.cs.webView.comp.wasuwebview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.module.log.WLog;
import com.nornezo.util.ConfigUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WR_UserCenter {
	/**
	 * Keys shared by the config file and the JSON passed to and from the page.
	 */
	public static final String EXPAND = "expand";
	public static final String HEADURL = "headUrl";
	public static final String LOGINTYPE = "loginType";
	public static final String CFG_FILE = "usercenter";

	private Context context;
	public interface LoginStateListener {
		void onLogStatus(boolean bLogin);
	}
	private Dialog dialog;
	public WR_UserCenter(Context context) {
		this.context = context;
	}
	public WR_UserCenter(Context context,Dialog dialog){
		this(context);
		this.dialog = dialog;
	}
	@JavascriptInterface
	public void closePage() {
		WLog.d("WR_UserCenter", "closePage");
		if (dialog != null) {
			dialog.dismiss();
		} else if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	@JavascriptInterface
	public String getDeviceInfo(){
		HashMap<String, String> map = new HashMap<>();
		map.put("tvId", AuthSDK.getInstance().getValue("tvid"));
		map.put("deviceId", AuthSDK.getInstance().getValue("deviceId"));
		map.put("publicKey", AuthSDK.getInstance().getValue("publicKey"));
		map.put("encryptV", AuthSDK.getInstance().getValue("encryptV"));
		map.put("mac", AuthSDK.getInstance().getValue("mac"));
		map.put("siteId", AuthSDK.getInstance().getValue("siteId"));
		map.put("sdkVersion", AuthSDK.getInstance().getValue("sdkv"));

		// Builds the object by hand: each pair is written as quoted text, a missing value shows as
		// "null", and the last comma is cut, so {"a":"b",} becomes {"a":"b"}. Key order follows
		// HashMap iteration, not the order of the puts.
		String info = "{";
		for (Object key : map.keySet()) {
			info += "\"" + key + "\":\"" + map.get(key) + "\",";
		}
		info = info.substring(0, info.length() - 1);
		info += "}";

		WLog.i("WR_UserCenter", "getDeviceInfo end: " + info);

		return info;
	}

	@JavascriptInterface
	public String getUserInfo() {
		WLog.i("WR_UserCenter", "getUserInfo");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", AuthSDK.getInstance().getValue("phone"));
		map.put("token", AuthSDK.getInstance().getValue("token"));
		map.put("userKey", AuthSDK.getInstance().getValue("userKey"));

		map.put(HEADURL, ConfigUtils.getString(context, CFG_FILE, HEADURL));
		map.put(LOGINTYPE, ConfigUtils.getString(context, CFG_FILE, LOGINTYPE));
		map.put(EXPAND, ConfigUtils.getString(context, CFG_FILE, EXPAND));

		// Same hand-built format as getDeviceInfo; the map always holds six keys, so cutting the
		// last character removes a comma, never the opening brace.
		String info = "{";
		for (Object key : map.keySet()) {
			info += "\"" + key + "\":\"" + map.get(key) + "\",";
		}
		info = info.substring(0, info.length() - 1);
		info += "}";

		WLog.i("WR_UserCenter", "getUserInfo end");

		return info;
	}

	@JavascriptInterface
	public void setUserInfo(String jsonData){
		// 不记录jsonData内容，其中含有token和userKey
		WLog.i("WR_UserCenter", "setUserInfo");
		String phone, token, userKey, headUrl, loginType, expand;
		try {
			JSONObject obj = new JSONObject(jsonData);

			// phone and the three config fields default to empty strings when absent.
			phone = obj.optString("phone","");
			// token and userKey are required: getString throws when either is absent, and since
			// every read comes before any save, a failed parse stores nothing.
			token = obj.getString("token");
			userKey = obj.getString("userKey");

			headUrl = obj.optString(HEADURL,"");
			loginType = obj.optString(LOGINTYPE,"");
			expand = obj.optString(EXPAND,"");


			AuthSDK.getInstance().saveValue("phone", phone);//用户手机号
			AuthSDK.getInstance().saveValue("token", token);//用户登录的token
			AuthSDK.getInstance().saveValue("userKey", userKey);//用户登录的key

			//保存到config文件里面
			ConfigUtils.saveData(context, CFG_FILE, HEADURL, headUrl);
			ConfigUtils.saveData(context, CFG_FILE, LOGINTYPE, loginType);
			ConfigUtils.saveData(context, CFG_FILE, EXPAND, expand);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		WLog.i("WR_UserCenter", "setUserInfo end");
	}

	@JavascriptInterface
	public boolean OnError(int errorCode, String errorInfo){
		WLog.i("WR_UserCenter", "OnError");
		boolean bProcessed = false;

		// Only code 1 is handled; any other code returns false.
		switch (errorCode){
			case 1://重新进行设备登录
				try {
					AuthSDK.getInstance().deviceLogin(new AuthListener() {
			            @Override
			            public void result(int oStationCode, String oStationMsg, Object o) {
			            	if( oStationCode == 0) {
								WLog.i("WR_UserCenter", "login success!!!!!");
			            	}
			             }
				         });
				 } catch (IllegalStateException e) {
				            e.printStackTrace();
					}
				 // Set even when deviceLogin throws IllegalStateException, and whatever result
				 // reaches the listener, which only logs success (code 0).
				 bProcessed = true;
				 break;
		}

		return bProcessed;
	}
}
