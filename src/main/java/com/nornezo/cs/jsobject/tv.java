/*
 * Exposes openDetail to WebView JavaScript; each accepted call turns a URL into an ACTION_VIEW
 * intent and starts it through the stored context.
 */
package com.nornezo.cs.jsobject;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

public class tv {
    private static final String TAG = "tv";

    private Context mContext;
    private long    preTimeMills;

    public tv(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void openDetail(String url) {

        try {
            long now = System.currentTimeMillis();
            // ignore repeated calls within one second
            if (preTimeMills == 0 || now - preTimeMills > 1000) {
                // Stamped before the intent is built, so a launch that then fails into the catch
                // still blocks calls for the next 1000 ms; e.g. after a launch at t=5000, a call
                // at t=6000 is ignored and one at t=6001 passes.
                preTimeMills = now;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
