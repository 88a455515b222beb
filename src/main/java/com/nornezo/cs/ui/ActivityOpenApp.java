/*
 * Invisible pass-through activity: it takes the data URI from its launching intent and hands it to
 * WR.startApk to start another app. It then records a page statistic tagged with the tvid from
 * AuthSDK and finishes, all within onCreate.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.nornezo.main.IntentConstant;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.jsobject.WR;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开第三方应用
 * 
 * 
 */
public class ActivityOpenApp extends Activity {
	private String tag = "ActivityOpenApp";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WLog.i(tag, "onCreate()");
		setTheme(android.R.style.Theme_NoDisplay); 
		launchApk();
		Map<String, String> params = new HashMap<String, String>();
		params.put("tvid", AuthSDK.getInstance().getValue("tvid"));
		WasuStatistics.getInstance().addPageElem(params);
		finish();
	}
	
	
	/**
	 * 根据传入的uri启动应用
	 */
	private void launchApk() {
		// A missing intent is replaced with an empty one, so the URI read below is just null.
		Intent intent = getIntent();
		if (intent == null) {
			intent = new Intent();
		}
		intent.getStringExtra(IntentConstant.LAYOUT_CODE.value());
		String uriString = intent.getStringExtra(IntentConstant.DATAURI.value());
		new WR(this).startApk(uriString);
	}
}
