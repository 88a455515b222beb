/*
 * Shows a full-screen, untitled dialog that hosts a plan-purchase web page and reports the payment
 * outcome to a listener at most once. The constructor builds the web view and calls init, which
 * registers JavaScript bridges and appends the channel and a generated order id to the URL.
 * onStart loads the page and onStop blanks it. The page reports back through JsImp, whose
 * callbacks run on the view's thread, notify the listener, clear it and dismiss. cancel reports
 * failure only if no result arrived first.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.jsobject.WR;
import com.nornezo.cs.jsobject.WR_Favorites;
import com.nornezo.cs.jsobject.WR_History;
import com.nornezo.cs.jsobject.WR_Term;
import com.nornezo.cs.jsobject.WR_UserCenter;
import com.nornezo.cs.jsobject.tv;
import com.nornezo.cs.webView.comp.wasuwebview.WasuWebView;
import com.nornezo.cs.webView.compfactory.WasuCompFactory;
import com.nornezo.module.log.WLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 方案购买
 */
public class DialogPlanBuy extends Dialog {
    /**
     * Status values passed to onPay; errCode accompanies them.
     */
    public static final int PAY_STATUS_OK = 0;
    public static final int PAY_STATUS_FAILED = 1;

    public interface PayStatusListener {
        void onPay(int status, int errCode);
    }

    private static final String tag = "DialogPlanBuy";
    private WasuWebView mWebView;
    private String pageUrl;
    private String channel;
    /**
     * Set to null right after the first report, so no later path can notify twice.
     */
    private PayStatusListener payStatusListener;

    public DialogPlanBuy(Context context, String pageUrl, String channel, PayStatusListener payStatusListener) {
        super(context);
        mWebView = new WasuCompFactory().createWasuWebView(context);
        this.pageUrl = pageUrl;
        this.channel = channel;
        this.payStatusListener = payStatusListener;
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void init(Context context) {
        // With no web view the dialog gets no content, and onStart loads nothing.
        if (mWebView == null) return;
        // A view that already has a parent cannot be added to another one, so it is detached
        // first.
        if (mWebView.getParent() != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(mWebView);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mWebView.addJavascriptInterface(new WR(getContext(), mWebView), "WR");
        mWebView.addJavascriptInterface(new WR_Term(getContext()), "WR_Term");
        mWebView.addJavascriptInterface(new WR_History(getContext()), "WR_History");
        mWebView.addJavascriptInterface(new WR_Favorites(getContext()), "WR_Favorites");
        mWebView.addJavascriptInterface(new tv(getContext()), "tv");
        mWebView.addJavascriptInterface(new WR_UserCenter(getContext()), "WR_UserCenter");

        if (payStatusListener != null) {
            // This reuses the name "WR_Term", so when a listener exists JsImp replaces the WR_Term
            // object bound above.
            mWebView.addJavascriptInterface(new JsImp(), "WR_Term");
        }

        // With an empty URL nothing is appended. Otherwise a channel "abc" yields
        // "&thirdChannel=abc&thirdIndentId=" plus the order id, and a missing channel yields
        // "&thirdChannel=".
        if (!TextUtils.isEmpty(pageUrl)) {
            pageUrl += "&thirdChannel=" + (TextUtils.isEmpty(channel) ? "" : channel)
                    + "&thirdIndentId=" + generateClientOrder();
        }

        setCancelable(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != mWebView) {
            // An empty pageUrl loads the blank page.
            mWebView.loadUrl(TextUtils.isEmpty(pageUrl) ? "about:blank" : pageUrl);
        }
    }

    @Override
    public void cancel() {
        // Back or an outside touch lands here, so closing without a result counts as failure with
        // code 0.
        if (payStatusListener != null) {
            payStatusListener.onPay(PAY_STATUS_FAILED, 0);
            payStatusListener = null;
        }
        super.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mWebView) {
            // Blanking stops the page while hidden; the next onStart loads pageUrl again.
            mWebView.loadUrl("about:blank");
        }
    }

    /**
     * 生成第三方订单号
     */
    protected String generateClientOrder() {
        String T1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE).format(new Date());
        String mac = AuthSDK.getInstance().getValue("mac");
        // The result is the SDK's mac value, then the 14-digit local time, then a random 0 to 999
        // without padding, so the last part is 1 to 3 digits.
        return mac + T1 + (int) (Math.random() * 1000);
    }

    /**
     * JavaScript interface接口
     */
    class JsImp {
        @JavascriptInterface
        public void callback_pay(final String result, final String errCode) {
            // JavaScript interface methods run off the main thread, so the listener call and
            // dismiss are posted to the view's thread.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (payStatusListener != null && result != null) {
                        try {
                            // Only "true", in any letter case, counts as success; any other text
                            // is failure.
                            boolean success = Boolean.valueOf(result);
                            int code = 0;
                            if (!success) {
                                try {
                                    // A non-numeric errCode leaves the code at 0.
                                    code = Integer.parseInt(errCode);
                                } catch (NumberFormatException ignored) {
                                }
                            }
                            payStatusListener.onPay(success ? PAY_STATUS_OK : PAY_STATUS_FAILED, code);
                            payStatusListener = null;
                            // dismiss rather than cancel, so cancel's failure report does not run.
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void showMsg(String msg) {
            WLog.d(tag, "showMsg: " + msg);
        }

        @JavascriptInterface
        public void closePage() {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // A close after a reported result only dismisses, because the listener is
                    // already null.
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
            try {
                // Gives the app's versionName, or null if its own package cannot be found.
                return String.valueOf(getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }

        @JavascriptInterface
        public String getSDKVersion() {
            // The Android API level as a decimal string, for example "28".
            return String.valueOf(Build.VERSION.SDK_INT);
        }
    }
}
