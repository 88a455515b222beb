/*
 * Reports a PostBean as a GET on the update endpoint, carrying a key, the current milliseconds, an
 * MD5 token over the key, secret and that time, and the Base64 of the bean's JSON. It issues the
 * request through OkManager with callbacks that only log.
 */
package com.ixnoria.sdk;

import com.alibaba.fastjson.JSON;

public class UpdatePostUtil {
    public static void sendJsonUpdate(PostBean data){
        if (data == null) {
            return;
        }
        if ((data.toString().length()) < 20) {
            return;
        }
        String mTs = String.valueOf(System.currentTimeMillis());
        StringBuilder url = new StringBuilder(NetUrl.getUrl_update());
        url.append("pkey=");
        url.append("PKEY_PLACEHOLDER");
        url.append("&ts=");
        url.append(mTs);
        // The token must use the same mTs that is appended as ts.
        String token = AppUtil.md5("PKEY_PLACEHOLDER" + "SECRET_PLACEHOLDER" + mTs);
        url.append("&token=");
        url.append(token);
        url.append("&params=");
        url.append(AppUtil.getBase64(JSON.toJSONString(data)));
        OkManager.getInstance().asyncGet(url.toString(), new OkManager.Fun1() {
            @Override
            public void onResponseSuccess(String result) {
                L.e("yzt", "post data success!");
            }

            @Override
            public void onResponseFailed() {
                L.e("yzt", "post data failed!");
            }
        });
    }
}
