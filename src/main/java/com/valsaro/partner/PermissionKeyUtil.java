package com.valsaro.partner;

import android.text.TextUtils;

/**
 * Adds the play permission key to a play address.
 */
public class PermissionKeyUtil {

    /**
     * "a.m3u8" becomes "a.m3u8?mkey=K", "a.m3u8?x=1" becomes "a.m3u8?x=1&mkey=K"; an empty address
     * stays as it is.
     */
    public static String appendMkey(String url, String mkey) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mkey)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "mkey=" + mkey;
    }
}
