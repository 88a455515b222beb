/*
 * Bridge object for history whose constructor ignores its context; getList always returns null,
 * and remove and clear always return false, whatever is passed.
 */
package com.nornezo.cs.jsobject;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class WR_History {

    private static final String TAG = "WR_History";

    public WR_History(Context context) {
    }

    @JavascriptInterface
    public String getList() {
        return null;
    }

    @JavascriptInterface
    public boolean remove(String id) {
        return false;
    }

    @JavascriptInterface
    public boolean clear() {
        return false;
    }
}
