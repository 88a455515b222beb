/*
 * Opens the intent's data URI unchanged in a WasuWebView that is added over the activity's
 * content, with the same six JavaScript interfaces the user-center screen registers. A missing
 * intent or an empty URL posts a load-failure message and finishes the activity. After loading
 * starts, status codes from the web view drive the loading indicator.
 */
package com.nornezo.cs.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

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

public class ActivityWeb extends ActivityBase {

    private String logTag = "ActivityWeb";

    @SuppressLint("NewApi")
    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(logTag, "doCreate()");
        WasuWebView webView = new WasuCompFactory().createWasuWebView(this);
        // addContentView places the web view full-screen over the base layout rather than
        // replacing it.
        addContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //------------------处理展示页面-----------------------------------------------------------
        Intent intent = getIntent();
        // Both failure paths post the same message and finish without loading anything.
        if (intent == null) {
            postMessage("数据加载失败，请稍后重试！");
            finish();
        }else{
            String url = intent.getStringExtra(IntentConstant.DATAURI.value());
            if (TextUtils.isEmpty(url)) {
                postMessage("数据加载失败，请稍后重试！");
                finish();
            }else{
                // The interfaces are registered before loadUrl, so page scripts can reach them by
                // name from the first load.
                webView.addJavascriptInterface(new WR(this,webView),"WR");
                webView.addJavascriptInterface(new WR_Term(this),"WR_Term");
                webView.addJavascriptInterface(new WR_History(this),"WR_History");
                webView.addJavascriptInterface(new WR_Favorites(this),"WR_Favorites");
                webView.addJavascriptInterface(new tv(this),"tv");
                webView.addJavascriptInterface(new WR_UserCenter(this),"WR_UserCenter");
                webView.loadUrl(url);
                // The listener is attached after loadUrl is called, so it receives only the status
                // codes the web view reports after this point.
                webView.setOnUserCenterListener(new WasuWebView.IWebStatusListener() {
                    @Override
                    public void onWasuWebInfo(int infoCode, String msg) {
                        WLog.d(logTag, "onWasuWebInfo() called with: i = [" + infoCode + "], s = [" + msg + "]");
                        // 1 shows the loading view; 2, 3, 4 and any other code hide it; 3 also
                        // logs a timeout and 4 also posts a server-error message.
                        switch (infoCode){
                            case 1:
                                showLoading();
                                break;
                            case 2:
                                hideLoading();
                                break;
                            case 3:
                                WLog.w(logTag,"请求超时,请稍后重试哟");
                                hideLoading();
                                break;
                            case 4:
                                postMessage("服务器开小差了，请稍后重试哟");
                                hideLoading();
                                break;
                            default:
                                hideLoading();
                                break;
                        }
                    }
                }
                );
            }
        }
    }

    @Override
    public void reTry(int what) {

    }

}
