// Stand-in for the Alibaba account SDK web chrome client (sign-in service; not rebuilt).
package com.ali.auth.third.ui.webview;

import android.webkit.WebChromeClient;

public class BridgeWebChromeClient extends WebChromeClient {
}
