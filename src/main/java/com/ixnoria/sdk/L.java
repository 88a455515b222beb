package com.ixnoria.sdk;

import android.util.Log;

public class L {
	// 正式版本需要将 isDebug = false,这样 Log 都不会打印
	// debug版本可将isDebug = true, 使Log的打印显示正常
	public static boolean isDebug = false;
	private static final String TAG = "vdy";

	private L() {   
		/* cannot be instantiated */
		throw new UnsupportedOperationException("cannot be instantiated");
	}


	/**
	 * 
	 * 打印信息等级
	 * 
	 * 按由高到低为 error -> warn --> info -->debug -->verbose
	 * VERBOSE : Log.v(), DEBUG : Log.d(), INFO : Log.i(), WARN : Log.w(),
	 * ERROR : Log.e()
	 */

	public static void i(String msg) {
		if (isDebug)
			Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, msg);
	}

	public static void d(String msg) {
		if (isDebug)
			Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(tag, msg);
	}

	public static void e(String msg) {
		if (isDebug)
			Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, msg);
	}

	public static void v(String msg) {
		if (isDebug)
			Log.v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		if (isDebug)
			Log.v(tag, msg);
	}
}
