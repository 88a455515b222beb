/*
 * Static helpers that produce device and request values: a persistent random identifier,
 * timestamps, Base64 and MD5 text, random strings, resource URIs, and screen ratio and size text.
 * getIMEI keeps its value through SharedUtils, and UpdatePostUtil uses md5 and getBase64 to build
 * signed report URLs.
 */
package com.ixnoria.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Random;

public class AppUtil {
    public static final String sdkversion = "12.09.18041301";
    /**
     * Preferences key under which getIMEI stores its generated identifier.
     */
    public static final String SERINUMBER_NAME = "yzt_wasu_serialNum";

    /**
     * Creates and stores a random 15-character string on first use so later calls return the same
     * value; if no preferences can be opened, the final read yields "".
     */
    public static String getIMEI(Context context) {
        String serialNumber = SharedUtils.getString(context, AppUtil.SERINUMBER_NAME, "");
        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = AppUtil.getRandomString(15);
            SharedUtils.putString(context, AppUtil.SERINUMBER_NAME, serialNumber);
        }
        return SharedUtils.getString(context, AppUtil.SERINUMBER_NAME, "");
    }

    public static String getCurrentTimeMillions() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Encodes the UTF-8 bytes without line breaks, e.g. "ab" becomes "YWI="; null input gives "".
     */
    public static String getBase64(String data) {
        String result = "";
        if (data != null) {
            try {
                result = new String(Base64.encode(data.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String getFromBase64(String data) {
        String result = "";
        if (data != null) {
            try {
                result = new String(Base64.decode(data, Base64.NO_WRAP), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns 32 lowercase hex digits, or "" if MD5 is unavailable.
     */
    public static String md5(String string) {
        StringBuilder sb=new StringBuilder();
        try {
            MessageDigest md5=MessageDigest.getInstance("MD5");
            byte[]bs=md5.digest(string.getBytes());
            for (int i = 0; i < bs.length; i++) {
                // The mask keeps negative bytes from sign-extending; byte 0x0a gives "a", padded
                // below to "0a" so each byte yields two digits.
                int a=bs[i]&0xff;
                //转化成16进制
                String hexString=Integer.toHexString(a);
                if(hexString.length()<2){
                    sb.append("0");
                }
                sb.append(hexString);
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String getRawPath(Context context, int id) {
        String uriLocal = "android.resource://"
                + context.getPackageName() + "/" + id;
        return uriLocal;
    }

    /**
     * Each character is drawn uniformly from 36 letters and digits; length 0 returns "".
     */
    public static String getRandomString(int length) {
        String str ="abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(str.length());
            char cha = str.charAt(number);
            sb.append(cha);
        }
        return sb.toString();
    }

    /**
     * The result may start with 0, so treat it as text.
     */
    public static String getRandomNumString(int length) {
        String str ="0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(str.length());
            char cha = str.charAt(number);
            sb.append(cha);
        }
        return sb.toString();
    }

    public static String getBrand() {
         return Build.MODEL.replace(" ","_");
    }

    public static String getOs() {
        return "Android_" + Build.VERSION.RELEASE;
    }

    /**
     * Divides the long side by the short side, so the value is at least 1 in either orientation:
     * 1920 by 1080 gives 1.777… and returns "1.78".
     */
    public static String getratio(Activity mActivity) {
        if (mActivity != null) {
            int width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
            int height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
            float wh;
            if (width > height) {
                wh = (float) width / (float) height;
            } else {
                wh = (float) height / (float) width;
            }
            DecimalFormat df = new DecimalFormat("#.00");
            String ratio = df.format(wh);
            return ratio;
        }
        return "";
    }

    /**
     * Puts the larger side first, e.g. a 1080-wide, 1920-high window gives "1920*1080".
     */
    public static String getHeightAndWidth(Activity mActivity) {
        if (mActivity != null) {
            int width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
            int height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
            if (width > height) {
                return width + "*" + height;
            } else {
                return height + "*" + width;
            }
        }
        return "";
    }
}
