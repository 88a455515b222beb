package com.sohu.ott.ad;

import android.content.Context;
import android.os.Build;

import com.sohu.ott.ads.sdk.SdkFactory;
import com.valsaro.partner.SettingConstants;

import java.security.MessageDigest;

/**
 * Helpers of the advert integration.
 */
public class AdUtil {

    /**
     * Prepares the advert SDK against the advert host of {@link SettingConstants}.
     */
    public static void initAdSdk(Context context) {
        String host = (SettingConstants.isAdTestServer ? SettingConstants.AD_HOST_YINHE : SettingConstants.AD_HOST) + "/";
        SdkFactory.getInstance().prepare(context.getApplicationContext(), host,
                SettingConstants.getInstance().getPartnerNo(), null);
    }

    /**
     * Id of one advert request: MD5 of device id, video id and the current time.
     */
    public static String generateGUID(String gid, int vid) {
        String text = gid + "_" + vid + "_" + System.currentTimeMillis();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return text;
        }
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }
}
