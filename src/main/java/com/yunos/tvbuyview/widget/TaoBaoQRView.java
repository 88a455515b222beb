/*
 * Shows a QR-code login page in an AuthWebView and pulls the QR image address out of the page's
 * own request, passing it to a QRCodeListener. showQR stores the login callback in QRView's static
 * field and loads the login URL built from the app key. MyWebViewClient intercepts the
 * QR-generation request, downloads the response itself, matches a "url" value with a regex and
 * returns the same body to the page. A client is installed only by setQRCodeListener, so that call
 * must come before showQR for interception to happen. dispose, also run on detach, tears the
 * WebView down and clears the shared callback.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.config.ConfigManager;
import com.ali.auth.third.core.context.KernelContext;
import com.ali.auth.third.ui.QRView;
import com.ali.auth.third.ui.webview.AuthWebView;
import com.ali.auth.third.ui.webview.BridgeWebChromeClient;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.request.LoginBridgeWrapper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaoBaoQRView extends LinearLayout {

    private static final String TAG = TaoBaoQRView.class.getCanonicalName();
    /**
     * Set to null by dispose; showQR checks for null, so it does nothing after teardown.
     */
    private AuthWebView mAuthWebView;
    private LoginBridgeWrapper loginBridgeWrapper;
    private QRCodeListener mListener;
    private String appKey;

    /**
     * Each call installs a fresh client holding the listener weakly. The constructors set no
     * WebViewClient, so without this call no request is intercepted.
     */
    public void setQRCodeListener(QRCodeListener l) {
        this.mListener = l;
        mAuthWebView.setWebViewClient(new MyWebViewClient(mListener));
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Registers a LoginBridgeWrapper under the JavaScript name "loginBridge" so the page can call
     * into it. This constructor also turns off image loading and caching.
     */
    public TaoBaoQRView(Context context) {
        super(context);
        mAuthWebView = new AuthWebView(context);
        mAuthWebView.getSettings().setBlockNetworkImage(true);//禁止从网络上加载图片
        mAuthWebView.getSettings().setLoadsImagesAutomatically(false);//禁止自动加载图片
        mAuthWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        mAuthWebView.setPadding(0, 0, 0, 0);
        loginBridgeWrapper = new LoginBridgeWrapper();
        mAuthWebView.addBridgeObject("loginBridge", loginBridgeWrapper);
        mAuthWebView.setWebChromeClient(new BridgeWebChromeClient());
        mAuthWebView.resumeTimers();
    }

    /**
     * Does the same bridge and chrome-client setup as the one-argument constructor, but keeps the
     * default image and cache settings.
     */
    public TaoBaoQRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAuthWebView = new AuthWebView(context);
        mAuthWebView.setPadding(0, 0, 0, 0);
        loginBridgeWrapper = new LoginBridgeWrapper();
        mAuthWebView.addBridgeObject("loginBridge", loginBridgeWrapper);
        mAuthWebView.setWebChromeClient(new BridgeWebChromeClient());
        mAuthWebView.resumeTimers();
    }

    /**
     * Stops loading and detaches both clients before blanking and destroying the WebView, so no
     * callback reaches the listener during teardown. WebView.pauseTimers pauses timers for every
     * WebView in the process, not just this one.
     */
    public void dispose() {
        removeAllViews();
        if (mAuthWebView != null) {
            mAuthWebView.stopLoading();
            mAuthWebView.setWebViewClient(null);
            mAuthWebView.setWebChromeClient(null);
            mAuthWebView.clearHistory();
            mAuthWebView.clearCache(true);
            mAuthWebView.loadUrl("about:blank");
            mAuthWebView.pauseTimers();
            mAuthWebView.removeJavascriptInterface("loginBridge");
            mAuthWebView.destroy();
        }
        mAuthWebView = null;
        if (loginBridgeWrapper != null) {
            loginBridgeWrapper.dispose();
        }
        mListener = null;
    }

    /**
     * Static, so the client keeps no reference to the enclosing view; the listener is held through
     * a WeakReference and may be collected.
     */
    private static class MyWebViewClient extends WebViewClient {

        private WeakReference<QRCodeListener> refListener;

        /**
         * A null listener is stored as a null reference rather than an empty WeakReference.
         */
        MyWebViewClient(QRCodeListener l){
            refListener = l == null?null:new WeakReference<QRCodeListener>(l);
        }

        public void setListener(QRCodeListener l){
            refListener = l == null?null:new WeakReference<QRCodeListener>(l);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if(url.contains("qrcodelogin/generateNoLoginQRCode.do")) {
                try {
                    URLConnection connection = new URL(url).openConnection();
                    String contentType = connection.getContentType();
                    // Keeps only the part before the first ';'. For example, "text/javascript;
                    // charset=GBK" gives mimeType "text/javascript", and charsetOf gives "GBK".
                    String mimeType = contentType == null ? null : contentType.split(";")[0].trim();
                    String charset = charsetOf(contentType);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
                    String line;
                    StringBuilder sb = new StringBuilder();
                    try {
                        // readLine strips line terminators, so a multi-line body is joined into
                        // one line, both for matching and in the body returned to the page.
                        while((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                    } finally {
                        reader.close();
                    }

                    String qrResult = sb.toString();
                    TvBuyLog.d(TAG, "qr result:" + qrResult);

                    Pattern pattern = Pattern.compile("jsonp1\\(\\{.+\\\"url\\\":\\\"((\\w|\\/|:|\\.)+)\\\"");
                    Matcher matcher = pattern.matcher(qrResult);
                    if(matcher.find()) {
                        String mUrl = matcher.group(1);
                        TvBuyLog.d(TAG, "matched group:" + mUrl);

                        if(refListener != null && refListener != null && refListener.get() != null) {
                            refListener.get().onQRUrlRetrieved(mUrl);
                        }
                    }

                    // The body goes back to the page re-encoded with the same charset, so the page
                    // still gets the response. On an IO error the method falls through to the
                    // default handling below.
                    return new WebResourceResponse(mimeType, charset, new ByteArrayInputStream(qrResult.getBytes(charset)));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Looks for a case-insensitive "charset=" parameter and strips quotes. For example,
         * 'text/html; Charset="utf-8"' gives utf-8. A null type or no parameter gives UTF-8.
         */
        private static String charsetOf(String contentType) {
            if(contentType != null) {
                for(String param : contentType.split(";")) {
                    String p = param.trim();
                    if(p.regionMatches(true, 0, "charset=", 0, 8)) {
                        return p.substring(8).replace("\"", "").trim();
                    }
                }
            }
            return "UTF-8";
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            Log.d(TAG, "shouldOverrideUrlLoading: " + s);
            return super.shouldOverrideUrlLoading(webView, s);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    /**
     * QRView.mLoginCallback is static, so it is shared by all instances; the last showQR call
     * wins. The app key falls back to KernelContext's key when null or empty. "&qrwidth=90" is
     * appended with '&', which relies on the formatted URL already having a query string.
     */
    public void showQR(LoginCallback c) {
        QRView.mLoginCallback = c;
        if (mAuthWebView != null) {
            String qrCodeUrl = String.format(ConfigManager.qrCodeLoginUrl, TextUtils.isEmpty(appKey) ? KernelContext.getAppKey() : appKey);
            qrCodeUrl += "&qrwidth=90";
            TvBuyLog.e("TAG", "qrCodeUrl : " + qrCodeUrl);
            mAuthWebView.loadUrl(qrCodeUrl);
        }
    }


    /**
     * Receives the address matched in the intercepted response, on the WebView's request thread.
     */
    public interface QRCodeListener{
        void onQRUrlRetrieved(String iconSrc);
    }

    /**
     * Detaching clears the shared callback and disposes the WebView, so the view cannot be shown
     * again afterwards.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        QRView.mLoginCallback = null;
        dispose();
    }
}
