/*
 * Static helpers for ad tracking: a connectivity check, URL tests against a fixed domain and a
 * fixed prefix, rewriting of one query parameter, an expiry test on a news link, and an uppercase
 * hex MD5. The methods share no state and each catches its own exceptions, falling back to false,
 * the input url or null; all but isNetEnable log what they catch through Plugin_TrackingLog.
 */
package com.sohu.adsdk.tracking.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Plugin_Utils {

    /**
     * True only when an active network exists and reports connected; a null context, a missing
     * manager or any other exception gives false.
     */
    public static boolean isNetEnable(Context context) {
        try {
            ConnectivityManager connmanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = connmanager.getActiveNetworkInfo();
            return  active != null && active.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isSohuURL(String url){
        boolean ret = false;
        try {
            if(TextUtils.isEmpty(url)){
                return false;
            }
            // lookingAt() anchors the match at the start of the url, so only the host part of the
            // url is checked.
            Pattern pattern = Pattern.compile("https://(([^/?#]*\\.)?sohu\\.com)/");
            Pattern pattern2 = Pattern.compile("http://(([^/?#]*\\.)?sohu\\.com)/");
            Matcher m = pattern.matcher(url);
            Matcher m2 = pattern2.matcher(url);
            if(m.lookingAt() || url.startsWith("https://mmg.aty") || m2.lookingAt() || url.startsWith("http://mmg.aty")){
                ret = true;
            }
        } catch (Exception e) {
            Plugin_TrackingLog.printeException(e);
        }
        return ret;
    }

    public static boolean isValsaRoUrl(String url) {
        try {
            if(url.startsWith("https://mmg.aty") ||  url.startsWith("http://mmg.aty")){
                return true;
            }
        } catch (Exception e) {
            Plugin_TrackingLog.printeException(e);
        }
        return false;
    }


    /**
     * Sets key=value in a query string joined by '&'. If "&key" is absent the pair is appended, so
     * ("a?x=1", "k", "9") gives "a?x=1&k=9". An empty url, key or value returns url unchanged.
     */
    public static String ReplaceValue(String url,String key,String value){
        try{
            if(TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
                return  url;

            if(!url.contains("&" + key)){
                return url + "&" + key + "=" + value;
            }
            else{
                // The extra '&' lets the lazy pattern match the last parameter too: "a?x=1&k=2"
                // becomes "a?x=1&k=2&", group(1) is "2", and replaceAll on the original url turns
                // "&k=2" into "&k=9". Pattern.quote keeps regex characters in the old value
                // literal.
                StringBuilder sb = new StringBuilder().append(url).append("&");
                Pattern pattern = Pattern.compile("&" + key + "\\=" + "(.*?)&");

                Matcher m = pattern.matcher(sb.toString());
                while (m.find()) {
                    String group = m.group(1);
                    return url.replaceAll("&" + key + "\\=" + Pattern.quote(group) ,"&" + key + "=" + value);
                }
            }
        }
        catch (Exception e){
            Plugin_TrackingLog.printeException(e);
        }
        return url;
    }

    /**
     * True only for links on the fixed host with status=0 whose timetag, in epoch seconds, is at
     * least 172800 seconds (two days) old; timetag 1000000000 counts as expired from 1000172800
     * on. A missing or non-numeric timetag throws and gives false.
     */
    public static boolean checkNewsUrlExpired(String url){
        try
        {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String status = uri.getQueryParameter("status");
            if("i.go.sohu.com".equals(host) && "0".equals(status)){
                String timetag = uri.getQueryParameter("timetag");
                int n = Integer.valueOf(timetag);
                if((System.currentTimeMillis() / 1000) - n >= 2 * 24 * 60 * 60){
                    return true;
                }
            }
        }
        catch (Exception e) {
            Plugin_TrackingLog.printeException(e);
        }
        return false;
    }

    public static String MD5(String src)
    {
        char[] strDigits =
                { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
                        'F' };
        try
        {
            byte[] strTemp = src.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++)
            {
                byte byte0 = md[i];
                // The byte is sign-extended to int, so the mask after the shift keeps only the
                // high nibble: byte 0xAB (-85) writes "A" then "B", and a 16-byte digest yields 32
                // characters.
                str[k++] = strDigits[byte0 >>> 4 & 0xf];
                str[k++] = strDigits[byte0 & 0xf];
            }
            return new String(str);
        }
        catch (Exception e)
        {
            Plugin_TrackingLog.printeException(e);
        }
        return null;
    }
}
