package com.nornezo.ad.statics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.nornezo.ad.vast.util.NormalADLogUtil;
import com.nornezo.ad.vast.util.OkADUtil;

import java.util.List;
import java.util.UUID;

/**
 * Common part of the ad statistics: keeps the values and fires each tracking URL with a GET.
 * Subclasses may add their own values to a URL (decorate).
 */
public abstract class AbsStactics implements IStatics {
    private static final String TAG = "AdStatics";
    private static final String PREFS = "ad_statics";
    private static final String KEY_UID = "uid";

    protected final Context context;
    protected String tvid;
    protected String appName;
    protected String ccid;
    protected String cid;
    protected String levUid;
    protected String adSpace;
    protected String sessionId;
    protected String ccName;
    protected String cName;
    protected String adId;
    protected int adSeq;
    protected int adSkip;
    protected int displayTime;
    private boolean released;

    public AbsStactics(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Screen size as "width*height" pixels. */
    public static String getWindowWH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** A random id made once and kept in the preferences. */
    @Override
    public String getUID() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString(KEY_UID, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }

    @Override
    public void setTvid(String tvid) {
        this.tvid = tvid;
    }

    @Override
    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public void setCCid(String ccid) {
        this.ccid = ccid;
    }

    @Override
    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    public void setLevUid(String levUid) {
        this.levUid = levUid;
    }

    @Override
    public void setADspace(String adSpace) {
        this.adSpace = adSpace;
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void setDra(String ccName, String cName) {
        this.ccName = ccName;
        this.cName = cName;
    }

    @Override
    public void setAAid(String adId) {
        this.adId = adId;
    }

    @Override
    public void setAd_seq(int seq) {
        this.adSeq = seq;
    }

    @Override
    public void setAd_ADskip(int skip) {
        this.adSkip = skip;
    }

    @Override
    public void setAd_ADdisplayTime(int seconds) {
        this.displayTime = seconds;
    }

    /** Fires one tracking URL; empty URLs and requests after release are dropped. */
    @Override
    public void sendRequest(String url) {
        if (released || url == null || url.trim().length() == 0) {
            return;
        }
        final String target = decorate(url.trim());
        NormalADLogUtil.d(TAG, "track " + target);
        OkADUtil.getInstance().asynAdGetStatics(target, new OkADUtil.StringResult() {
            @Override
            public void onResponseSuccess(String jsonValue) {
            }

            @Override
            public void onResponseFailed() {
                NormalADLogUtil.e(TAG, "tracking failed " + target);
            }
        });
    }

    @Override
    public void sendRequests(List<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            sendRequest(url);
        }
    }

    @Override
    public void release() {
        released = true;
    }

    /** The URL to request for a tracking URL; as it is by default. */
    protected String decorate(String url) {
        return url;
    }

    /** Appends name=value (encoded) when value is set. */
    protected static String append(String url, String name, Object value) {
        if (value == null || String.valueOf(value).length() == 0) {
            return url;
        }
        try {
            return url + (url.indexOf('?') < 0 ? "?" : "&") + name + "="
                    + java.net.URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return url;
        }
    }
}
