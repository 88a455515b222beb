/*
 * A WebView for TV remote input that can only be created in code. It turns remote key presses into
 * synthetic DOM keydown events for the page, and reports page start, finish, timeout and error
 * states to one optional listener. A 10-second timer is armed when a page starts and cancelled on
 * finish, on an error title or on goBack; if it fires, or a load error occurs, loadFailed is set.
 * The Back key normally goes to the page and only reaches default handling on a quick repeated
 * press or after a failed load. Link navigation is kept on the current page's host.
 */
package com.nornezo.cs.widget.viplogin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.nornezo.cs.webView.comp.wasuwebview.WR;
import com.nornezo.cs.webView.comp.wasuwebview.WR_Favorites;
import com.nornezo.cs.webView.comp.wasuwebview.WR_History;
import com.nornezo.cs.webView.comp.wasuwebview.WR_Term;
import com.nornezo.cs.webView.comp.wasuwebview.WR_UserCenter;
import com.nornezo.cs.webView.comp.wasuwebview.tv;
import com.nornezo.module.log.WLog;

public class WasuVipWebView extends WebView {
    /**
     * In milliseconds, 1000 * 10 = 10000: the delay between onPageStarted and the timeout report,
     * unless the page finishes first.
     */
    public static final int WEB_LOAD_TIMEOUT = 1000 * 10;// 10秒
    /**
     * Set by timeouts, error titles and load errors, and cleared by in-site navigation and
     * resetBackCount. While it is true, a single Back press goes straight to default handling.
     */
    private boolean loadFailed = false;
    /**
     * The number of Back presses needed within the 300 ms window. With 2, the first press goes to
     * the page and the second passes through.
     */
    private int maxBackCount = 2;
    private int backCount = 0;

    /**
     * Handed to WR_UserCenter from onLoadResource; it stays null unless setDialog was called.
     */
    private Dialog dialog;
    private IWebStatusListener statusListener;


    public WasuVipWebView(Context context) {
        super(context);
        initWebSettings();
    }

    public WasuVipWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation from XML is refused: both attribute constructors throw, so only the
        // single-argument constructor gives a usable view.
        throw new IllegalAccessError("目前只支持动态创建");
    }

    public WasuVipWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        throw new IllegalAccessError("目前只支持动态创建");
    }

    /**
     * 若要关闭登陆
     * @param dialog 登陆界面实例
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setOnUserCenterListener(IWebStatusListener l) {
        statusListener = l;
    }

    private void notifyStatus(int status, String name) {
        // Every caller passes null for name, so listeners only learn the status code.
        if (statusListener != null) {
            statusListener.onWasuWebInfo(status, name);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        /***************设置标题界面透明****************/
        setBackgroundColor(0x00000000); // 设置背景色

        // Uses a software layer type together with the fully transparent background set above.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = this.getSettings();
        //********************************************************************************************//
        // 设置webview推荐使用的宽度,加载完成后自适应
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setNeedInitialFocus(false);
        // 支持多窗口
        webSettings.setSupportMultipleWindows(true);
        // 开启应用程序缓存
        webSettings.setAppCacheEnabled(true);
        // 设置字符编码
        webSettings.setDefaultTextEncodingName("UTF-8");

        //********************************************************************************************//
        // 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);
        // 不使用cache，只加载网络资源
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 支持js使用,必须开启，否则js代码无效
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);// 允许file协议
        webSettings.setSupportZoom(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //允许访问文件
        webSettings.setAllowContentAccess(true);

        // 设置渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Consumes every long click, so no default long-press action runs.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Some failed pages still load and only show the failure in their title. A title
                // equal to "404 NOT FOUND" (ignoring case), or containing one of the other phrases
                // (case-sensitive), counts as a load error and cancels the timeout.
                if (!TextUtils.isEmpty(title) && (title.compareToIgnoreCase("404 NOT FOUND") == 0
                        || title.indexOf("page cannot be found") >= 0
                        || title.indexOf("502 Bad Gateway") >= 0
                        || title.indexOf("504 Gateway Time-out") >= 0
                        || title.indexOf("找不到网页") >= 0 || title.indexOf("HTTP Status") >= 0)) {
                    removeCallbacks(loadTimeoutRunnable);
                    loadFailed = true;
                    notifyStatus(IWebStatusListener.PAGE_LOAD_ERROR, null);
                }
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Any request whose URL begins with this fixed prefix gets an empty response
                // instead of going to the network.
                if (url.startsWith("http://203.0.113.10")) {
                    WLog.d("web", "11111 shouldInterceptRequest resource:" + url);
                    return new WebResourceResponse(null, null, null);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String current = view.getUrl();
                String host = Uri.parse(url).getHost();
                if (current != null && (host == null || !host.equalsIgnoreCase(Uri.parse(current).getHost()))) {
                    WLog.d("WasuWebView", "skip outside page:" + url);
                    return true;
                }
                loadFailed = false;
                // Loads the link here and returns true, so the WebView does not also handle it.
                loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WLog.d("WasuWebView", "start load page:" + url);
                notifyStatus(IWebStatusListener.PAGE_START, null);
                // Removing first keeps a single pending timeout when pages start back to back.
                removeCallbacks(loadTimeoutRunnable);
                postDelayed(loadTimeoutRunnable, WEB_LOAD_TIMEOUT);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WLog.d("WasuWebView", "finish load page:" + url);
                notifyStatus(IWebStatusListener.PAGE_FINISH, null);
                removeCallbacks(loadTimeoutRunnable);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Registers a WR_UserCenter bound to the dialog on every loaded resource. It takes
                // the same name as the dialog-less one added by injectBaseJsObject.
                view.addJavascriptInterface(new WR_UserCenter(getContext(), dialog), "WR_UserCenter");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                loadFailed = true;
                Toast.makeText(getContext(), "加载失败，请稍后访问", Toast.LENGTH_SHORT).show();
                WLog.d("WasuWebView", "load error:" + failingUrl + "(" +errorCode+")");
                // Calls the overridden goBack below, which cancels the timeout and reports
                // PAGE_FINISH before navigating back.
                goBack();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels the request whenever a certificate error is reported.
                handler.cancel(); // 证书无效时不继续加载
            }
        });
    }

    /**
     * Registers bridge objects under the same names VipDialogLogin uses, but WR_Term and
     * WR_UserCenter are built here without a dialog.
     */
    public void injectBaseJsObject() {
        this.addJavascriptInterface(new WR(this.getContext(), this), "WR");
        this.addJavascriptInterface(new WR_Term(getContext(), this), "WR_Term");
        this.addJavascriptInterface(new WR_History(this.getContext()), "WR_History");
        this.addJavascriptInterface(new WR_Favorites(this.getContext()), "WR_Favorites");
        this.addJavascriptInterface(new tv(this.getContext()), "tv");
        this.addJavascriptInterface(new WR_UserCenter(this.getContext()), "WR_UserCenter");
    }

    /**
     * Fires only if no finish, error title or goBack removed it within WEB_LOAD_TIMEOUT after
     * onPageStarted.
     */
    private Runnable loadTimeoutRunnable = new Runnable() {
        public void run() {
            loadFailed = true;
            notifyStatus(IWebStatusListener.PAGE_LOAD_TIMEOUT, null);
        }
    };

    @Override
    public void goBack() {
        removeCallbacks(loadTimeoutRunnable);
        // Listeners see the page as finished even though a back navigation follows.
        notifyStatus(IWebStatusListener.PAGE_FINISH, null);
        super.goBack();
    }

    public void setMaxForceBackCount(int count) {
        maxBackCount = count;
    }



    /**
     * Posted 300 ms after a Back press that did not pass through, so presses further apart than
     * that each start counting from zero again.
     */
    private Runnable resetBackRunnable = new Runnable() {
        public void run() {
            backCount = 0;
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int KeyCode = event.getKeyCode();
        WLog.d("WasuWebView", "dispatchKeyEvent, event: " + event.getAction() + ";code: " + KeyCode);
        // 在此处修改按键
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            removeCallbacks(resetBackRunnable);
            // ++backCount runs only when loadFailed is false. Trace with maxBackCount 2: the first
            // press makes backCount 1, posts the reset and falls through to send keyCode 340 to
            // the page. A second press within 300 ms makes it 2, resets it to 0 and returns
            // default handling. With 1, every press passes through. With 0 or less the count never
            // matches, so only a failed load lets Back through.
            if (loadFailed || ++backCount == maxBackCount) {
                backCount = 0;
                if (canGoBack()) {
                    return super.dispatchKeyEvent(event);
                } else {
                    return super.dispatchKeyEvent(event);
                }
            } else {
                postDelayed(resetBackRunnable, 300);
            }
        }

        // Only key-down events are translated; key-up events and unmapped keys fall through to
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int button = mapKeyCode(KeyCode);
            if (button != -1) {
                // Loading a javascript: URL runs the script in the current page. Returning true
                // keeps native handling from also acting on the key.
                String script = "javascript:" + buildKeyScript(button);
                loadUrl(script);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private String buildKeyScript(int keyCode) {
        StringBuilder script = new StringBuilder();
        // The event is created with bubbling and cancelable set. Its keyCode, charCode and which
        // all get the same number, and it is dispatched on document.body, so handlers on body or
        // document receive it.
        script.append("var event = document.createEvent('Events');");
        script.append("event.initEvent('keydown',true,true);");
        script.append("event.view = document.defaultView;");
        script.append("event.altKey = false;");
        script.append("event.ctrlKey = false;");
        script.append("event.shiftKey = false;");
        script.append("event.metaKey = false;");
        script.append("event.keyCode = " + keyCode + ";");
        script.append("event.charCode = " + keyCode + ";");
        script.append("event.which = " + keyCode + ";");
        script.append("document.body.dispatchEvent(event);");

        return script.toString();
    }

    /**
     * Clears the failed flag, the back count and any pending reset, so the next Back press is
     * counted from zero.
     */
    public void resetBackCount() {
        WLog.d("web", "WasuWebView resetWebView");
        removeCallbacks(resetBackRunnable);
        loadFailed = false;
        backCount = 0;
    }

    private int mapKeyCode(int orgCode) {
        // Stays -1 for any key not listed below, which tells dispatchKeyEvent to leave the key to
        // default handling.
        int code = -1;
        switch (orgCode) {
            case KeyEvent.KEYCODE_BACK:// 返回
                code = 340;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:// 上
                code = 38;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:// 下
                code = 40;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:// 左
                code = 37;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:// 右
                code = 39;
                break;
            // Center and Enter share one code, as do next/fast-forward and previous/rewind below.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                code = 13;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:// 音量加
                code = 101;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:// 音量减
                code = 102;
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:// 快进
                code = 373;
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:// 快退
                code = 372;
                break;
            default:
                break;
        }
        return code;
    }




    /**
     * Status codes passed as the first argument of onWasuWebInfo: 1 on page start, 2 on finish or
     * goBack, 3 on the 10-second timeout, 4 on an error title.
     */
    public interface IWebStatusListener {
        int PAGE_START = 1;
        int PAGE_FINISH = 2;
        int PAGE_LOAD_TIMEOUT = 3;
        int PAGE_LOAD_ERROR = 4;

        void onWasuWebInfo(int status, String name);
    }
}
