package com.nornezo.cs.webView.compfactory;

import android.content.Context;
import android.view.View;

import com.nornezo.ad.vast.util.RequestPamars;
import com.nornezo.cs.webView.comp.pay.DialogPay;
import com.nornezo.cs.webView.comp.upmproxy.UpmProxy;
import com.nornezo.cs.webView.comp.userlogin.DialogLogin;
import com.nornezo.cs.webView.comp.wasuwebview.WasuWebView;

/**
 * 负责生产webview控件和ui组件。
 */
public interface ICompFactory {
    /**
     * 创建wasukan专用webview
     * @param context context
     * @return webview
     */
    WasuWebView createWasuWebView(Context context);

    /**
     * 创建登录dialog
     * @param context context
     * @param url 第三方url
     * @return DialogLogin
     */
    DialogLogin createUniLogin(Context context, String url);

    /**
     * 创建支付dialog
     */
    DialogPay createUniPay(Context context, String url);

    /**
     * 创建UpmProxy
     */
    UpmProxy createUpmProxy(Context context);


    /**
     * 创建图片广告
     * @param context 指定上下文
     * @param roku 指定roku
     * @param vodId vodID
     * @param resId view width
     * @param resId2 view height
     * @param adType 广告类型
     * @param params 请求参数
     * @return 广告view，不支持的类型返回null
     */
    View createImageAdView(Context context, String roku, String vodId, int resId, int resId2, int adType, RequestPamars params);
}
