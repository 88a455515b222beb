/*
 * Gives page scripts an openDetail call that views a URL in whatever app handles it, dropping
 * repeat calls.
 */
package com.nornezo.cs.webView.comp.wasuwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

public class tv {

    private Context context;
    private long lastOpenTime;

    public tv(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    @SuppressLint("WrongConstant")
    public void openDetail(String url) {
        try {
            long currentTime = System.currentTimeMillis();
            // Calls closer than 1000 ms to the last opened one are ignored, e.g. calls at 2000 and
            // 2500 ms open once. lastOpenTime moves only when an intent starts, and a failed start
            // is printed, not reported.
            if (lastOpenTime == 0 || (currentTime - lastOpenTime) > 1000) {
                lastOpenTime = currentTime;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
