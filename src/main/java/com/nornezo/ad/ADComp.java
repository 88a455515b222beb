package com.nornezo.ad;

import android.content.Context;

import com.google.gson.Gson;
import com.nornezo.ad.ue.AdVideoData;
import com.nornezo.ad.vast.util.NormalADLogUtil;
import com.nornezo.ad.vast.util.OkADUtil;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The UE ad data: the ad addresses by key, fetched from the UE ad server (a JSON object of key to
 * address, "ad_video1" being the video ad list), and the video ad list itself.
 */
public class ADComp {
    private static final String TAG = "ADComp";

    public interface onAdFetchListener {
        /** code 0: fetched; else failed. */
        void onAdFetchResult(int code, String msg);
    }

    /** The ad addresses by key; each address is asked for with the current parameters. */
    public static class Ad {
        private final Map<String, String> urls = new HashMap<String, String>();
        private final Map<String, String> params = new HashMap<String, String>();

        Ad(JSONObject json, Map<String, String> params) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                urls.put(key, json.optString(key));
            }
            updateParam(params);
        }

        public void updateParam(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
        }

        /** The address of key with the parameters appended; null when the key is unknown. */
        public String getUrlbykey(String key) {
            String url = urls.get(key);
            return url == null || url.length() == 0 ? null : withParams(url, params);
        }

        public String getAd_video1() {
            return getUrlbykey("ad_video1");
        }
    }

    private Ad ad;
    private AdVideoData videoAd;

    public ADComp(Context context) {
    }

    public Ad getAd() {
        return ad;
    }

    public AdVideoData getVideoAd() {
        return videoAd;
    }

    /** Fetches the ad addresses from domain, then the video ad list when it has one. */
    public void fetchAdGet(String domain, final Map<String, String> params, final onAdFetchListener listener) {
        if (domain == null) {
            listener.onAdFetchResult(-1, "no ad server");
            return;
        }
        OkADUtil.getInstance().asynAdGetString(withParams(domain, params), new OkADUtil.StringResult() {
            @Override
            public void onResponseSuccess(String body) {
                try {
                    ad = new Ad(new JSONObject(body), params);
                } catch (Exception e) {
                    NormalADLogUtil.e(TAG, "bad ad data " + e.getMessage());
                    listener.onAdFetchResult(-2, "bad ad data");
                    return;
                }
                String videoUrl = ad.getAd_video1();
                if (videoUrl == null) {
                    listener.onAdFetchResult(0, null);
                } else {
                    fetchAdVideo(videoUrl, listener);
                }
            }

            @Override
            public void onResponseFailed() {
                listener.onAdFetchResult(-1, "ad server failed");
            }
        });
    }

    /** Fetches the video ad list (JSON) from url. */
    public void fetchAdVideo(String url, final onAdFetchListener listener) {
        if (url == null) {
            listener.onAdFetchResult(-1, "no video ad address");
            return;
        }
        OkADUtil.getInstance().asynAdGetString(url, new OkADUtil.StringResult() {
            @Override
            public void onResponseSuccess(String body) {
                try {
                    videoAd = new Gson().fromJson(body, AdVideoData.class);
                    listener.onAdFetchResult(videoAd == null ? -2 : 0, null);
                } catch (Exception e) {
                    listener.onAdFetchResult(-2, "bad video ad data");
                }
            }

            @Override
            public void onResponseFailed() {
                listener.onAdFetchResult(-1, "video ad server failed");
            }
        });
    }

    /** Makes every video ad playable again. */
    public void refreshVedio() {
        if (videoAd != null && videoAd.getAdList() != null) {
            for (AdVideoData.Ad ad : videoAd.getAdList()) {
                ad.refresh();
            }
        }
    }

    private static String withParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            try {
                sb.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                continue;
            }
            sep = '&';
        }
        return sb.toString();
    }
}
