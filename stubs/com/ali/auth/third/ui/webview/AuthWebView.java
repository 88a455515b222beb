// Stand-in for the Alibaba account SDK login web view (sign-in service; not rebuilt): a WebView that keeps
// the bridge objects the page may call.
package com.ali.auth.third.ui.webview;

import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;

public class AuthWebView extends WebView {
    private final HashMap<String, Object> bridgeObjects = new HashMap<String, Object>();

    public AuthWebView(Context context) {
        super(context);
    }

    public void addBridgeObject(String name, Object object) {
        bridgeObjects.put(name, object);
    }

    @Override
    public void removeJavascriptInterface(String name) {
        bridgeObjects.remove(name);
        super.removeJavascriptInterface(name);
    }
}
