/*
 * Hosts a web view that loads a QR-code login page and pulls the QR payload URL out of the page's
 * own network traffic. Each constructor builds the web view with a bridge object named loginBridge
 * and a bridge chrome client. setQRCodeListener installs a client that fetches the QR-generation
 * request itself, extracts the url field by regex for the listener, and passes the same body on to
 * the page. showQR puts the login callback in a static field on QRView and loads the login URL.
 * dispose, also run on detach, destroys the web view and clears the listener.
 */
package com.zalriria.tvgame.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.zalriria.tvgame.request.LoginBridgeWrapper;
import com.zalriria.tvgame.utils.TvGameLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TaoBaoQRView extends LinearLayout {

    private static final String TAG = TaoBaoQRView.class.getName();
    private AuthWebView mAuthWebView;
    private QRCodeListener mListener;
    private LoginBridgeWrapper loginBridgeWrapper;

    /**
     * Replaces the web view's client on every call, so it must run before dispose, which nulls the
     * web view. The client holds the listener only weakly, so the caller must keep its own
     * reference for callbacks to arrive.
     */
    public void setQRCodeListener(QRCodeListener listener) {
        this.mListener = listener;
        mAuthWebView.setWebViewClient(new MyWebViewClient(mListener));
    }

    private String appKey;

    /**
     * Takes effect on the next showQR; a null or empty key falls back to
     * KernelContext.getAppKey().
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public TaoBaoQRView(Context context) {
        super(context);
        mAuthWebView = new AuthWebView(context);
        // Images are blocked and caching is disabled so that each load fetches a fresh QR page
        // from the network.
        mAuthWebView.getSettings().setBlockNetworkImage(true);
        mAuthWebView.getSettings().setLoadsImagesAutomatically(false);
        mAuthWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mAuthWebView.setPadding(0, 0, 0, 0);
        loginBridgeWrapper = new LoginBridgeWrapper();
        mAuthWebView.addBridgeObject("loginBridge", loginBridgeWrapper);
        mAuthWebView.setWebChromeClient(new BridgeWebChromeClient());
        // WebView timers are shared by the whole process, so resuming here undoes a pauseTimers
        // left by an earlier dispose.
        mAuthWebView.resumeTimers();
    }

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
     * On a second call the web view is already null, so only the bridge and listener steps run
     * again.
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
            // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
            // one.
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

    public void showQR(LoginCallback loginCallback) {
        // The callback sits in a static field, so only one view's login flow can hold it at a
        // time.
        QRView.mLoginCallback = loginCallback;

        if (mAuthWebView != null) {
            String appKeyTmp = null;
            if (!TextUtils.isEmpty(appKey)) {
                appKeyTmp = appKey;
            } else {
                appKeyTmp = KernelContext.getAppKey();
            }
            // qrCodeLoginUrl is a format string that takes the app key, and qrwidth is appended as
            // an extra query parameter.
            String qrCodeUrl = String.format(ConfigManager.qrCodeLoginUrl, appKeyTmp) + "&qrwidth=90";
            TvGameLog.e("TAG", "qrCodeUrl : " + qrCodeUrl);
            mAuthWebView.loadUrl(qrCodeUrl);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        QRView.mLoginCallback = null;
        dispose();
    }

    /**
     * Holds the listener through a WeakReference, so the client, which the web view owns, does not
     * keep the listener alive.
     */
    private static class MyWebViewClient extends WebViewClient {
        private WeakReference<QRCodeListener> refListener;

        MyWebViewClient(QRCodeListener listener) {
            refListener = listener == null ? null : new WeakReference<>(listener);
        }

        /**
         * Rebinds the weak listener; passing null clears it.
         */
        public void setListener(QRCodeListener listener) {
            refListener = listener == null ? null : new WeakReference<>(listener);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (url.contains("qrcodelogin/generateNoLoginQRCode.do")) {
                try {
                    URL uri = new URL(url);

                    URLConnection conn = uri.openConnection();

                    String contentType = conn.getContentType();
                    // Keeps only the part before the first ';', so "text/javascript; charset=GBK"
                    // gives "text/javascript".
                    String mimeType = contentType == null ? null : contentType.split(";")[0].trim();
                    String charset = charsetOf(contentType);
                    StringBuilder sb = new StringBuilder();
                    String readLine = null;
                    // Lines are joined without separators, so line breaks are dropped from both
                    // the regex input and the body returned to the page.
                    try (InputStream in = conn.getInputStream();
                         BufferedReader reader = new BufferedReader((new InputStreamReader(in, charset)))) {
                        while ((readLine = reader.readLine()) != null) {
                            sb.append(readLine);
                        }
                    }
                    String result = sb.toString();
                    TvGameLog.d(TAG, "qr result:" + result);
                    String regex = "jsonp1\\(\\{.+\\\"url\\\":" +
                            "\\\"((\\w|\\/|:|\\.)+)\\\"";
                    Pattern pattern = Pattern.compile(regex);    //创建模式对象
                    Matcher matcher = pattern.matcher(result);  //创建匹配对象
                    if (matcher.find()) {
                        String group = matcher.group(1);   //提取字符串中的数据
                        TvGameLog.d(TAG, "matched group:" + group);
                        if (refListener != null && refListener != null && refListener.get() != null) {
                            refListener.get().onQRUrlRetrieved(group);
                        }
                    }

                    // Serves the already-read body to the web view from memory, encoded in the
                    // same charset it was decoded with.
                    return new WebResourceResponse(mimeType, charset, new ByteArrayInputStream(result.getBytes(charset)));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Returns the charset= parameter, matched case-insensitively with quotes stripped. For
         * example, 'text/html; Charset="gbk"' gives gbk. A null header, or one with no charset,
         * gives UTF-8.
         */
        private static String charsetOf(String contentType) {
            if (contentType != null) {
                for (String param : contentType.split(";")) {
                    String p = param.trim();
                    if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                        return p.substring(8).replace("\"", "").trim();
                    }
                }
            }
            return "UTF-8";
        }
    }

    /**
     * Called on the web view's request thread, not the main thread, with the url extracted from
     * the intercepted response.
     */
    public interface QRCodeListener {
        void onQRUrlRetrieved(String QRCodeUrl);
    }
}
