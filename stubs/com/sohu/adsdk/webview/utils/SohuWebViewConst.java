// Stand-in for the Sohu ad SDK's web view constants (com.sohu.adsdk.webview.utils).
package com.sohu.adsdk.webview.utils;

public class SohuWebViewConst {
    public static String UserAgent = "";
}
