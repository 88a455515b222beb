/*
 * Shows a full-screen dialog whose only content is a supplied WasuWebView, loads a payment page in
 * it and reports the outcome to a PayStatusListener. The constructor moves the web view into the
 * dialog and exposes PayJsBridge to the page as WR_Term. setPayInfo must be called before the
 * dialog starts, because onStart calls openPayPage, which builds the query from PayInfo and
 * AuthSDK values and throws without it. Bridge results clear the listener after reporting, so
 * onStop reports PAY_STATUS_FAILED only when the page sent no result.
 */
package com.nornezo.cs.webView.comp.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.webView.comp.wasuwebview.WasuWebView;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.log.WLog;
import com.nornezo.util.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * WebView 支付页面
 *
 */
public class DialogPay extends Dialog {
    protected WasuWebView mWebView;
    protected String mPayUrl;
    protected PayInfo mPayInfo;
    protected PayStatusListener mPayCallback;
    private boolean wasuPage = true;

    /**
     * Values passed as the resultCode of onPay; the status argument is 0 in every call in this
     * class.
     */
    public static final int PAY_STATUS_OK = 0;
    public static final int PAY_STATUS_FAILED = 1;

    public interface PayStatusListener {

        public void onPay(int resultCode, int status);
    }

    /**
     * @param webView 支付使用的webview
     * @param url     支付的url
     */
    public DialogPay(Context context, WasuWebView webView, String url) {
        super(context);
        this.mWebView = webView;
        this.mPayUrl = url;
        init(context);
    }

    public DialogPay(Context context, WasuWebView webView, String url, int defStyleRes) {
        super(context, defStyleRes);
        this.mWebView = webView;
        this.mPayUrl = url;
        init(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ResourceType"})
    protected void init(Context context) {
        if (mWebView == null || TextUtils.isEmpty(mPayUrl)) {
            return;
        }
        // A view can have only one parent, so the web view is detached from any earlier container
        // before setContentView adds it here.
        if (mWebView.getParent() != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(mWebView);

        Rect screenSize = SystemUtils.getScreenSize(getContext());
        getWindow().setLayout(screenSize.width(), screenSize.height());
        // Methods of PayJsBridge marked @JavascriptInterface become callable from the page's
        // script as WR_Term.<method>.
        mWebView.addJavascriptInterface(new PayJsBridge(), "WR_Term");
        setCancelable(true);
    }

    public void setPayInfo(PayInfo payInfo, PayStatusListener callback) {
        mPayInfo = payInfo;
        mPayCallback = callback;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mWebView != null) {
            openPayPage();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        WLog.d("DialogPay", "onStop ");
        if (mWebView != null) {
            // A listener still set here means no bridge result arrived, so closing counts as
            // PAY_STATUS_FAILED; after callback_pay or callback_alipay it is null and nothing is
            // sent.
            if (mPayCallback != null) {
                mPayCallback.onPay(PAY_STATUS_FAILED, 0);
            }
            mWebView.loadUrl("about:blank");
        }
    }

    /**
     * 生成请求订单号
     */
    protected String generateClientOrder() {
        // The id is the tvid value, a 14-digit local timestamp and a random 0 to 999 without zero
        // padding, so its length can vary by two digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        String tadID = AuthSDK.getInstance().getValue("tvid") + sdf.format(new Date()) + (int) (Math.random() * 1000);
        return tadID;
    }

    /**
     * 使用统一的方法创建支付页面的url
     *
     * @see #buildPayUrl(String, java.util.Map)
     */
    protected void openPayPage() {
        Map<String, String> params = new HashMap<String, String>();
        String tvId;
        CharSequence head = "2710AC003";
        tvId = AuthSDK.getInstance().getValue("tvid");
        // showPayType is "3" only when tvid starts with the fixed prefix, otherwise "0".
        if (!TextUtils.isEmpty(tvId) && head.equals(tvId.subSequence(0, head.length()))) {
            params.put("showPayType", "3");
        } else {
            params.put("showPayType", "0");
        }
        params.put("v", "2");
        params.put("cmsOrderKey", generateClientOrder());
        params.put("siteId", AuthSDK.getInstance().getValue("siteId"));
        params.put("userKey", AuthSDK.getInstance().getValue("userKey"));
        params.put("token", AuthSDK.getInstance().getValue("token"));
        params.put("phone", AuthSDK.getInstance().getValue("phone"));
        // Checked only after the common parameters are filled in; a dialog shown without
        // setPayInfo fails here, from onStart.
        if (mPayInfo == null) {
            throw new IllegalArgumentException("没有设置支付参数");
        }
        // Pay types are compared ignoring case. Gold coin purchases send a count and return URL
        // instead of price and resource fields.
        if (mPayInfo.getPayType().equalsIgnoreCase(PayInfo.PAY_TYPE_GOLDCOIN)) {
            params.put("optType", mPayInfo.getPayType());
            params.put("num", "" + mPayInfo.getNum());
            // buildPayUrl later puts the AuthSDK deviceId under the same key, which replaces this
            // value in the map.
            params.put("deviceId", mPayInfo.getDeviceId());
            params.put("return_url", mPayInfo.getReturnUrl());
        } else {
            if (mPayInfo.getPayType().equalsIgnoreCase(PayInfo.PAY_TYPE_Miguyy)) {
                params.put("optType", PayInfo.PAY_TYPE_DEMAND);//h5页面的optType也传GodBuy
            } else {
                params.put("optType", mPayInfo.getPayType());
            }
            // Built by concatenating a double, so a price of 10 is sent as "10.0".
            params.put("price", "" + mPayInfo.getPrice());
            params.put("resourceName", mPayInfo.getResourceName());
            if (mPayInfo.getPayType().equalsIgnoreCase(PayInfo.PAY_TYPE_DEMAND)) {
                params.put("resourceId", mPayInfo.getResourceId());
            } else if (mPayInfo.getPayType().equalsIgnoreCase(PayInfo.PAY_TYPE_PLAN)) {
                params.put("planBizId", mPayInfo.getResourceId());
            } else if (mPayInfo.getPayType().equalsIgnoreCase(PayInfo.PAY_TYPE_Haixin)) {
                params.put("TradeNo", mPayInfo.getThirdTradeNo());
                params.put("notifyUrl", mPayInfo.getThirdNotifyUrl());
            } else if (mPayInfo.getPayType().equalsIgnoreCase(PayInfo.PAY_TYPE_Miguyy)) {
                params.put("thirdChannel", "migu_yy");
                params.put("thirdIndentId", mPayInfo.getThirdIndentID());
                params.put("resourceId", mPayInfo.getResourceId());
            } else {
                // Any pay type matching none of the PayInfo constants, including an empty one,
                // ends here.
                throw new IllegalArgumentException("该支付类型目前不支持：" + mPayInfo.getPayType());
            }
        }
        params.put("currentTime", String.valueOf(System.currentTimeMillis()));
        String url = buildPayUrl(mPayUrl, params);
        WLog.d("DialogPay", "pay url: " + mPayUrl);
        mWebView.loadUrl(url);
    }

    /**
     * 添加平台级参数并拼接支付页面的url
     */
    public String buildPayUrl(String baseUrl, Map<String, String> params) {
        // Writes into the caller's map, replacing any entries with these keys; both tvId and
        // manufacturer receive the tvid value.
        params.put("tvId", AuthSDK.getInstance().getValue("tvid"));
        params.put("deviceId", AuthSDK.getInstance().getValue("deviceId"));
        params.put("manufacturer", AuthSDK.getInstance().getValue("tvid"));
        return HttpRequestModule.composeUri(baseUrl, params);
    }


    /**
     * JavaScript calls into this bridge arrive on a WebView background thread, so results are
     * posted to the web view to reach the listener and the dialog on the UI thread.
     */
    class PayJsBridge {
        @JavascriptInterface
        public void callback_pay(final String payResult) {
            WLog.d("DialogPay", "pay result: " + payResult);
            DialogPay.this.mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mPayCallback != null && payResult != null) {
                        try {
                            // Only the text before the first comma matters, and Boolean.valueOf
                            // accepts only "true" in any case: "true,123" gives PAY_STATUS_OK,
                            // while "1" or an empty string gives PAY_STATUS_FAILED.
                            String[] retStr = payResult.split(",");
                            boolean retValue = Boolean.valueOf(retStr[0]);
                            WLog.d("DialogPay", "retValue: " + retValue);
                            mPayCallback.onPay(retValue ? PAY_STATUS_OK : PAY_STATUS_FAILED, 0);
                            // 支付结果只回调一次
                            mPayCallback = null;
                            // Dismissing leads to onStop, which now finds no listener and only
                            // blanks the page.
                            DialogPay.this.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void showMsg(String message) {
            WLog.d("DialogPay", "showMsg: " + message);
        }

        @JavascriptInterface
        public void callback_alipay(final boolean alipaySuccess) {
            WLog.d("DialogPay", "showMsg: " + alipaySuccess);
            DialogPay.this.mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mPayCallback != null) {
                        mPayCallback.onPay(alipaySuccess ? PAY_STATUS_OK : PAY_STATUS_FAILED, 0);
                        // 支付结果只回调一次
                        mPayCallback = null;
                    }
                }
            });
        }

        @JavascriptInterface
        public void isWasuPage(boolean isWasu) {
            WLog.d("DialogPay", "isWasuPage: " + isWasu);
            wasuPage = isWasu;
        }
    }
}
