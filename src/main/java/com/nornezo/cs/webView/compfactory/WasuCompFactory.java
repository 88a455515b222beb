/*
 * Creates the web view, the login and pay dialogs, the proxy and the ad views declared by
 * ICompFactory. It refuses to be constructed until WLog, HttpRequestModule, DataFetchModule and
 * AuthSDK all report being initialised. The login and pay dialogs each get a fresh web view from
 * createWasuWebView, so no two dialogs share one instance.
 */
package com.nornezo.cs.webView.compfactory;

import android.content.Context;
import android.view.View;

import com.nornezo.ad.vast.VASTView;
import com.nornezo.ad.vast.util.RequestPamars;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.webView.comp.pay.DialogPay;
import com.nornezo.cs.webView.comp.upmproxy.UpmProxy;
import com.nornezo.cs.webView.comp.userlogin.DialogLogin;
import com.nornezo.cs.webView.comp.wasuwebview.WasuWebView;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.log.WLog;

/**
 * 默认webview生产类(须初始化)
 */
public class WasuCompFactory implements ICompFactory {

    /**
     * The checks run in this order, and the first uninitialised singleton throws
     * IllegalStateException, so the factory must be built after all four modules are set up.
     */
    public WasuCompFactory(){
        if (!WLog.getInstance().isInited()) {
            throw new IllegalStateException("WLog模块没有初始化");
        }
        if (!HttpRequestModule.getInstance().isInited()) {
            throw new IllegalStateException("HttpRequestModule没有初始化");
        }
        if (!DataFetchModule.getInstance().isInited()) {
            throw new IllegalStateException("DataFetchModule没有初始化");
        }
        if (!AuthSDK.getInstance().isInited()) {
            throw new IllegalStateException("AuthSDK没有初始化");
        }
    }

    @Override
    public DialogPay createUniPay(Context context, String url) {
        return new DialogPay(context, createWasuWebView(context), url);
    }

    @Override
    public UpmProxy createUpmProxy(Context context) {
        return new UpmProxy(context);
    }

    @Override
    public DialogLogin createUniLogin(Context context, String url) {
        return new DialogLogin(context, createWasuWebView(context), url);
    }

    @Override
    public WasuWebView createWasuWebView(Context context) {
        return new WasuWebView(context);
    }

    @Override
    public View createImageAdView(Context context, String roku, String vodId, int resId, int resId2, int adType, RequestPamars listener) {
        // Only ad type 0 yields a view, and any other value returns null, which callers must
        // handle. resId and resId2 are passed to VASTView unchanged and in the same order.
        if (adType == 0) {
            return new VASTView(context, roku, vodId, resId, resId2, listener);
        }
        return null;
    }


}
