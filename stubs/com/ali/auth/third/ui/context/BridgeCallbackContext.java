// Stand-in for the Alibaba account SDK web bridge callback (sign-in service; not rebuilt).
package com.ali.auth.third.ui.context;

import android.app.Activity;
import android.webkit.WebView;

public class BridgeCallbackContext {
    public Activity activity;
    public WebView webView;
    public String callbackId;

    public Activity getActivity() {
        return activity;
    }

    public void success(String result) {
        if (webView != null) {
            webView.loadUrl("javascript:window.HavanaBridge.onSuccess(" + callbackId + "," + result + ")");
        }
    }

    public void onFailure(int code, String message) {
        if (webView != null) {
            webView.loadUrl("javascript:window.HavanaBridge.onFailure(" + callbackId + "," + code + ")");
        }
    }
}
