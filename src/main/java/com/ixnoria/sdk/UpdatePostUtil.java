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
        StringBuilder url1 = new StringBuilder(NetUrl.getUrl_update());
        url1.append("pkey=");
        url1.append("PKEY_PLACEHOLDER");
        url1.append("&ts=");
        url1.append(mTs);
        String token = AppUtil.md5("PKEY_PLACEHOLDER" + "SECRET_PLACEHOLDER" + mTs);
        url1.append("&token=");
        url1.append(token);
        url1.append("&params=");
        url1.append(AppUtil.getBase64(JSON.toJSONString(data)));
        OkManager.getInstance().asyncGet(url1.toString(), new OkManager.Fun1() {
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
