/*
 * Holds SDK-wide settings as public static fields that other classes read and may overwrite at
 * runtime: identity strings, version numbers, domain-config keys, hosts and timeouts. Most fields
 * are non-final, so a value assigned at startup is seen by every later reader.
 */
package com.sohu.ott.ads.sdk.res;

public class Const {
	public static long TimeOutStart = 0L;

	/**
	 * 实际代码中改相应的appid
	 */
	public static String APP_ID = "";

	public static String PARTNER_ID = "";

	/**
	 * 版本号
	 */
	public static String APP_VERSION;

	public static String SDK_VERSION = "3.2.8";

	/**
	 * SDK所需域名参数配置
	 */
	public static String REQUEST_HOST = "";

	public static String OTT_DOMAIN_KEY = "cibn_domain_name_config";
	public static String OTT_DOMAIN_KEY_NC = "nc_domain_name_config";
	public static String OTT_DOMAIN_KEY_CIBN = "cibn_domain_name_config";

	public static String FILE_ADS = "";

	public static String VERSION="1.0.8";

	/**
	 * 超时时间
	 */
	public static int NET_TIMEOUT = 2000;
	/**
	 * 请求数据超时时间
	 */
	public static int TimeOut = 1000;

	/**
	 * 过期时间
	 */
	public static final int OAD_TIMEOUT = 60 * 60 * 24 * 7 * 1000;
	public static final long PAUSE_INTERVAL = 60480000L;

	public static String preDownloadOpen = "";

	
	/**
	 * Built once at class initialization, so assigning SDK_VERSION later does not change it.
	 */
	public static final String UserAgent = ""+SDK_VERSION;

}
