/*
 * Exposes native calls from a loaded shared library for decrypting, signing and key setup, and
 * wraps the native CDN lookup. The public overload renames the userId and domain query keys,
 * passes WatchDog's current watch value, and adds the domain back to a changed result. An empty or
 * null argument is rejected before any native call is made.
 */
package com.nornezo.decode;

import android.content.Context;
import android.text.TextUtils;

public class DecryptUtil {
    static {
        try {
            System.loadLibrary("WasuDecrypt");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static native String decrypt(Context context, int ver, String info);

    public static native String sign(Context context);

    public static native int init(String pubkey);

    /**
     * 请求CDN地址
     */
    private static native String fetchCdnUrl(Context context, String url, String pubKey, long watch);

    /**
     * 请求CDN地址。如果失败 返回原地址
     */
    public static String fetchCdnUrl(Context context, String _url, String pubKey,String domain) {
        if (!TextUtils.isEmpty(_url) && !TextUtils.isEmpty(pubKey) && !TextUtils.isEmpty(domain)) {
            // Matching ignores case, so userId=, USERID= and Domain= all become the _backup keys;
            // for example a=1&userId=7 becomes a=1&userId_backup=7.
            String url = _url.replaceAll("(?i)userId=", "userId_backup=").replaceAll("(?i)domain=", "domain_backup=");
            // The watch value is WatchDog's server-based time in milliseconds once it has synced,
            // and the device clock until then.
            String fetchCdnUrl = fetchCdnUrl(context, url, pubKey, WatchDog.getInstance().getWatchParam());
            //返回的url与原url不同，说明获取CDN地址成功
            if (!TextUtils.isEmpty(fetchCdnUrl) && !fetchCdnUrl.equalsIgnoreCase(url)) {
                // The domain is added only to a changed, non-empty result. An unchanged result
                // comes back as the renamed URL without any domain parameter.
                fetchCdnUrl += "&domain=" + domain;
            }
            return fetchCdnUrl;
        }

        throw new IllegalArgumentException("fetchCdnUrl 参数不能为空");
    }
}
