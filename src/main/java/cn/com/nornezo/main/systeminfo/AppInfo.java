/*
 * Collects labelled text lines about the running application for display. These cover its label
 * and its version name and code from the PackageManager, identifiers read from AuthSDK by key, and
 * the domain, site, management URL and update details held by BuilderTypeManager and API_UPDATE.
 * Each private getter returns one line with a Chinese label in front, and getAppInfo calls them in
 * a fixed order to build a new list on every call.
 */
package cn.com.nornezo.main.systeminfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.api.API_UPDATE;

import com.nornezo.authsdk.AuthSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台应用程序信息类
 */
public class AppInfo {

	private Context context = null;
	private PackageManager pm = null;

	/**
	 * The PackageManager is fetched once here and reused by every package lookup below.
	 */
	public AppInfo(Context context) {
		this.context = context;
		pm = this.context.getPackageManager();
	}

	/**
	 * 获取应用程名称
	 **/
	@SuppressWarnings("deprecation")
	private String getAppName() {
		ApplicationInfo ai = null;
		try {
			// Flag 0 asks for no extra metadata, since only the label is needed.
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return "项目名称：" + pm.getApplicationLabel(ai);
	}

	/**
	 * 获取应用程序版本名称信息
	 **/
	private String getVersionName() {
		PackageInfo pi = null;

		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return "版本名称：" + pi.versionName;
	}

	/** 获取版本号 **/
	private String getVersionCode() {
		PackageInfo pi = null;

		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return "版本号：" + pi.versionCode;
	}
	
	/**获取TVID**/
	private String getTvid(){
		// Reads the value stored under the key "tvid" from the AuthSDK singleton and appends it as
		// text after the label.
		return "TVID："+AuthSDK.getInstance().getValue("tvid");
	}
	
	/**获取设备id**/
	private String getDeviceId(){
		return "DeviceID: "+AuthSDK.getInstance().getValue("deviceId");
	}
	
	/**获取userKey**/
	private String getUserKey(){
		return "UserKey："+AuthSDK.getInstance().getValue("userKey");
	}

	/**
	 * 主页地址
	 **/
	private String getHomeDomain() {
		return "主页域名：" + BuilderTypeManager.getInstance().getHTTP_DOMAIN();
	}

	/**
	 * 升级地址
	 **/
	private String getUpgradeUrl() {
		return "升级接口地址：" + API_UPDATE.API_URL_UPDATE;
	}
	
	/**获取后台升级信息**/
	private String getUpdateInfo(){
		return "升级信息："+BuilderTypeManager.getInstance().getUpdate_info();
	}
	
	
	/**站点id**/
	private String getSiteId2(){
		return "站点ID: " + BuilderTypeManager.getInstance().getSiteId();
	}
	
	/**upm登录地址**/
	private String getManageUrl2(){
		return "upm登录地址: " + BuilderTypeManager.getInstance().getManageUrl();
	}
	

	/**
	 * 获得应用程序的文本显示信息
	 **/
	public List<String> getAppInfo() {
		// The order of the adds below is the order of the rows in the dialog's application list.
		List<String> list = new ArrayList<String>();
		list.add(getAppName());
		list.add(getVersionName());
		list.add(getVersionCode());
		list.add(getTvid());
		list.add(getSiteId2());
		list.add(getManageUrl2());
		list.add(getDeviceId());
		list.add(getUserKey());
		list.add(getHomeDomain());
		list.add(getUpgradeUrl());
		list.add(getUpdateInfo());
		
		return list;
	}
}
