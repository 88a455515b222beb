/*
 * Shows a full-screen, title-less dialog holding a web page for buying a plan, and reports the
 * payment result to a PayStatusListener. The constructor builds the web view and calls init. init
 * sizes the window to the screen, registers the JavaScript bridge objects and, when the URL is not
 * empty, replaces pageUrl with the URL plus query parameters from getPageUrl. onStart loads that
 * URL and onStop loads a blank page. A result can come from the page's callback_pay or closePage
 * or from cancel, and each report clears the listener, so any later report finds it null and is
 * skipped.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;

import basic.BuilderTypeManager.BuilderTypeManager;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.jsobject.WR;
import com.nornezo.cs.jsobject.WR_Favorites;
import com.nornezo.cs.jsobject.WR_History;
import com.nornezo.cs.jsobject.WR_Term;
import com.nornezo.cs.jsobject.WR_UserCenter;
import com.nornezo.cs.jsobject.tv;
import com.nornezo.cs.widget.viplogin.WasuVipWebView;
import com.nornezo.module.log.WLog;
import com.nornezo.util.SystemUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class DialogCommonPlanBuy extends Dialog {

    private final static String tag = "DialogCommonPlanBuy";
    private String pageUrl;

    /**
     * Status values passed to onPay. The payType argument is always 0 in the calls made here.
     */
    public static final int PAY_STATUS_OK = 0;
    public static final int PAY_STATUS_FAILED = 1;

    public interface PayStatusListener {
        void onPay(int payStatus, int payType);
    }

    /**
     * Query parameters for the page. getPageUrl puts its own keys into this map, which the caller
     * supplied, so the caller's map is changed.
     */
    Map<String, Object> mParams = null;
    private PayStatusListener payStatusListener;

    private WasuVipWebView mWebView;

    public WasuVipWebView getWebView() {
        return mWebView;
    }

    public DialogCommonPlanBuy(Context context, String pageUrl, Map<String, Object> params, PayStatusListener payStatusListener) {
        super(context);

        mWebView = new WasuVipWebView(context);
        this.pageUrl = pageUrl;
        mParams = params;
        this.payStatusListener = payStatusListener;
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void init(Context context) {
        if (mWebView == null) return;
        // Detaches the web view from any earlier parent, because a view that still has a parent
        // cannot be set as content.
        if (mWebView.getParent() != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        // requestWindowFeature must be called before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(mWebView);

        Rect rect = SystemUtils.getScreenSize(getContext());
        getWindow().setLayout(rect.width(), rect.height());

        // Exposes bridge objects to page scripts under these names. They are added before the
        // first loadUrl in onStart, so the first page load already sees them.
        mWebView.addJavascriptInterface(new WR(getContext(), mWebView), "WR");
        mWebView.addJavascriptInterface(new WR_Term(getContext()), "WR_Term");
        mWebView.addJavascriptInterface(new WR_History(getContext()), "WR_History");
        mWebView.addJavascriptInterface(new WR_Favorites(getContext()), "WR_Favorites");
        mWebView.addJavascriptInterface(new tv(getContext()), "tv");
        mWebView.addJavascriptInterface(new WR_UserCenter(getContext()), "WR_UserCenter");

        if (payStatusListener != null) {
            // Exposes JsImp under the name WR_Term, which is also the name given to the WR_Term
            // object above. It is added only when there is a listener to report payment results
            // to.
            mWebView.addJavascriptInterface(new JsImp(), "WR_Term");
        }
        // An empty URL is left as is, and onStart then loads about:blank. Otherwise getPageUrl
        // runs once here, and its result replaces pageUrl.
        if (!TextUtils.isEmpty(pageUrl)) {
            pageUrl = getPageUrl();
        }
        setCancelable(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mWebView != null) {
            mWebView.loadUrl(TextUtils.isEmpty(pageUrl)?"about:blank":pageUrl);
        }
    }

    @Override
    public void cancel() {
        // Reached through the Back key or any cancel() call. If no result was reported yet, it
        // reports a failure before the dialog closes.
        if (payStatusListener != null) {
            payStatusListener.onPay(PAY_STATUS_FAILED, 0);
            payStatusListener = null;
        }
        super.cancel();
    }

    /**
     * Encodes the value as UTF-8 form data; for example, "a b&c" becomes "a+b%26c". A null value
     * becomes the text "null", and the catch falls back to the unencoded text.
     */
    private static String encodeValue(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWebView != null) {
            // Blanking the page on stop ends the payment page, so the next onStart loads pageUrl
            // again from the beginning.
            mWebView.loadUrl("about:blank");
        }
    }

    /**
     * Adds the version, operation type, AuthSDK device and user values and the site id to the map.
     * It then appends every entry as key=value, the first after "?" and the rest after "&", in the
     * map's iteration order, and returns pageUrl unchanged when the map is null. For example, with
     * pageUrl "P" and an empty insertion-ordered map, the result starts "P?v=1&optType=PlanBuy&".
     */
    public String getPageUrl() {
        if (mParams == null) return pageUrl;
        mParams.put("v", 1);
        mParams.put("optType", "PlanBuy");
        mParams.put("tvId", AuthSDK.getInstance().getValue("tvid"));
        mParams.put("deviceId", AuthSDK.getInstance().getValue("deviceId"));
        mParams.put("siteId", BuilderTypeManager.getInstance().getSiteId());
        mParams.put("userKey", AuthSDK.getInstance().getValue("userKey"));
        mParams.put("token", AuthSDK.getInstance().getValue("token"));
        mParams.put("phone", AuthSDK.getInstance().getValue("phone"));

        boolean first = true;
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(pageUrl);
        for (Map.Entry<String, Object> entry : mParams.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (first) {
                urlBuilder.append("?");
                urlBuilder.append(key).append("=").append(encodeValue(value));
                first = false;
            } else {
                urlBuilder.append("&");
                urlBuilder.append(key).append("=").append(encodeValue(value));
            }
        }
        return urlBuilder.toString();
    }

    class JsImp {

        @JavascriptInterface
        public void callback_pay(final String result, final String msg) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (payStatusListener != null) {
                        // A null result reports nothing and keeps the dialog open. Boolean.valueOf
                        // treats only "true" in any letter case as success, so "1" or "ok" count
                        // as failure.
                        if (result != null) {
                            try {
                                boolean success = Boolean.valueOf(result);
                                int flag = success ? PAY_STATUS_OK : PAY_STATUS_FAILED;
                                payStatusListener.onPay(flag, 0);
                                payStatusListener = null;
                                // Closes the dialog with dismiss, which does not go through cancel
                                // and its failure report.
                                dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void showMsg(final String msg) {
            WLog.d(tag, "showMsg: " + msg);
        }

        @JavascriptInterface
        public void closePage() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Closing from the page counts as a failed payment unless a result was already
                    // reported.
                    if (payStatusListener != null) {
                        payStatusListener.onPay(PAY_STATUS_FAILED, 0);
                        payStatusListener = null;
                    }
                    dismiss();
                }
            });
        }

        @JavascriptInterface
        public String getTVID() {
            return AuthSDK.getInstance().getValue("tvid");
        }

        @JavascriptInterface
        public String getSoftAppVer() {
            // Returns the app's versionName, or null when the package lookup fails. A null
            // versionName comes back as the text "null".
            PackageManager pkgManager = getContext().getPackageManager();
            try {
                PackageInfo info = pkgManager
                        .getPackageInfo(getContext().getPackageName(), 0);
                return info.versionName + "";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }

        @JavascriptInterface
        public String getSDKVersion() {
            // Returns the device's Android API level as decimal text.
            return String.valueOf(Build.VERSION.SDK_INT);
        }
    }
}
