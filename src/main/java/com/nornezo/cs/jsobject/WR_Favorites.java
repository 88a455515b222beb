/*
 * Bridge object whose constructor ignores its context; getList always returns null and remove
 * always returns false, so pages see no list and no removal.
 */
package com.nornezo.cs.jsobject;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class WR_Favorites {

    private static final String TAG = "WR_Favorites";

    public WR_Favorites(Context context) {
    }

    @JavascriptInterface
    public String getList() {
        return null;
    }

    @JavascriptInterface
    public boolean remove(String id) {
        return false;
    }
}
