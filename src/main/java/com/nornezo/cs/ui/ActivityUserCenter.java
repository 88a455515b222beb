/*
 * Opens a web page inside a WasuWebView made by the component factory, after registering six
 * JavaScript interfaces on it. The page URL comes from the intent's data URI, and vcType=1,
 * deviceType (the intent extra, or 1 when it is absent) and siteId are appended to its query. A
 * missing intent, an empty URL or any exception while building the URL posts a load-failure
 * message and finishes the activity.
 */
package com.nornezo.cs.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.IntentConstant;

import com.nornezo.cs.jsobject.WR;
import com.nornezo.cs.jsobject.WR_Favorites;
import com.nornezo.cs.jsobject.WR_History;
import com.nornezo.cs.jsobject.WR_Term;
import com.nornezo.cs.jsobject.WR_UserCenter;
import com.nornezo.cs.jsobject.tv;
import com.nornezo.cs.webView.comp.wasuwebview.WasuWebView;
import com.nornezo.cs.webView.compfactory.WasuCompFactory;
import com.nornezo.module.log.WLog;

public class ActivityUserCenter extends ActivityBase {

    private WasuWebView webView;

    private String logTag = "ActivityUserCenter";

    @SuppressLint("NewApi")
    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(logTag, "doCreate()");

        WasuCompFactory wasuCompFactory = new WasuCompFactory();
        webView = wasuCompFactory.createWasuWebView(this);
        setContentView(webView);
        //------------------处理展示页面-----------------------------------------------------------
        Intent intent = getIntent();
        // Both the null-intent and empty-URL paths post the same message and close the screen
        // without loading anything.
        if (intent == null) {
            postMessage("数据加载失败，请稍后重试！");
            finish();
        }else{
            String url = intent.getStringExtra(IntentConstant.DATAURI.value());
            String deviceType = intent.getStringExtra(IntentConstant.DEVICE_TYPE.value());
            if (TextUtils.isEmpty(url)) {
                postMessage("数据加载失败，请稍后重试！");
                finish();
            }else{
                // The interfaces are registered before loadUrl, so page scripts can reach them by
                // these names once the page loads.
                webView.addJavascriptInterface(new WR(this,webView),"WR");
                webView.addJavascriptInterface(new WR_Term(this),"WR_Term");
                webView.addJavascriptInterface(new WR_History(this),"WR_History");
                webView.addJavascriptInterface(new WR_Favorites(this),"WR_Favorites");
                webView.addJavascriptInterface(new tv(this),"tv");
                webView.addJavascriptInterface(new WR_UserCenter(this),"WR_UserCenter");
                try {
                    // Parameters are added to any existing query, e.g. a URL with a=1 ends up with
                    // a=1&vcType=1&deviceType=1&siteId=…, where siteId comes from
                    // BuilderTypeManager.
                    Uri.Builder builder = Uri.parse(url).buildUpon()
                            .appendQueryParameter("vcType", "1");
                    if(TextUtils.isEmpty(deviceType)) {
                        deviceType = "1";
                    }
                    builder.appendQueryParameter("deviceType", deviceType);
                    String siteId = BuilderTypeManager.getInstance().getSiteId();
                    builder.appendQueryParameter("siteId", siteId);
                    Uri uri = builder.build();
                    webView.loadUrl(uri.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    postMessage("数据加载失败，请稍后重试！");
                    finish();
                }
            }
        }
    }

    @Override
    public void reTry(int what) {

    }

}
