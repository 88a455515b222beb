package com.sohu.ott.ads.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.sohu.adsdk.tracking.expose.Plugin_ExposeAction;
import com.sohu.adsdk.tracking.expose.Plugin_ExposeAdBoby;
import com.sohu.ott.ads.sdk.log.AdLogger;
import com.sohu.ott.ads.sdk.model.AdsResponse;
import com.sohu.ott.ads.sdk.model.RequestComponent;
import com.sohu.ott.ads.sdk.model.TrackingEvent2;
import com.sohu.ott.ads.sdk.net.AdStreamLoader;
import com.sohu.ott.ads.sdk.res.AdType;
import com.sohu.ott.ads.sdk.res.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helpers of the advert SDK: device values for the request, query building, the advert cache
 * directory and the reporting of impressions and trackings (plain GETs, in the background).
 */
public class AdUtils {

    private static Context sContext;
    private static String sUuid;
    private static final ExecutorService sReporter = Executors.newSingleThreadExecutor();

    public static void attachContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        attachContext(context);
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * Keys of the host map that are real hosts (not empty).
     */
    public static boolean isHostKey(String key) {
        return !TextUtils.isEmpty(key);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }

    /**
     * URL-encoded query string of the parameters.
     */
    public static String buildQuery(Map<?, ?> params) {
        Uri.Builder b = new Uri.Builder();
        for (Map.Entry<?, ?> e : params.entrySet()) {
            b.appendQueryParameter(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        String query = b.build().getEncodedQuery();
        return query == null ? "" : query;
    }

    public static String buildUrl(Map<String, String> params) {
        return buildQuery(params);
    }

    public static String buildQuery(AdType type, RequestComponent component) {
        java.util.HashMap<String, String> params = new java.util.HashMap<String, String>();
        params.put("pt", type.name().toLowerCase());
        params.put("sver", getSver());
        params.put("appid", Const.APP_ID);
        params.put("UUID", getUuid());
        if (component.getExtendParam() != null) {
            params.putAll(component.getExtendParam());
        }
        return buildQuery(params);
    }

    public static boolean isNetworkAvailable() {
        if (sContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getSver() {
        return Const.SDK_VERSION;
    }

    public static String getBuild() {
        return Build.DISPLAY;
    }

    public static float getDensity() {
        return sContext == null ? 1f : sContext.getResources().getDisplayMetrics().density;
    }

    public static String getDisplayMetrics() {
        if (sContext == null) {
            return "";
        }
        DisplayMetrics dm = sContext.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getLocalAreaCode() {
        return "";
    }

    /** IMEI, IMSI, MAC, Wi-Fi names: not read on a TV box; sent empty. */
    public static String getImei() {
        return "";
    }

    public static String encryptImei(String imei) {
        return TextUtils.isEmpty(imei) ? "" : md5(imei);
    }

    public static String getImsi() {
        return "";
    }

    public static String getMac() {
        return "";
    }

    public static String getSsid() {
        return "";
    }

    public static String getBssid() {
        return "";
    }

    public static String getAndroidId() {
        if (sContext == null) {
            return "";
        }
        String id = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static synchronized String getUuid() {
        if (sUuid == null) {
            sUuid = UUID.randomUUID().toString();
        }
        return sUuid;
    }

    public static String getPackageName() {
        return sContext == null ? "" : sContext.getPackageName();
    }

    /**
     * Network type: "1" Wi-Fi/ethernet, "2" mobile, "0" none.
     */
    public static String getWt() {
        if (sContext == null) {
            return "0";
        }
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "0";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "2" : "1";
    }

    public static String getCachePath() {
        return sContext == null ? null : new File(sContext.getCacheDir(), "sohuad").getAbsolutePath();
    }

    public static File getOadCacheDirectory() {
        String path = getCachePath();
        if (path == null) {
            return null;
        }
        File dir = new File(path, "oad");
        return dir.exists() || dir.mkdirs() ? dir : null;
    }

    /**
     * Deletes cached files older than days.
     */
    public static void cleanCache(String path, int days) {
        if (path == null) {
            return;
        }
        long limit = System.currentTimeMillis() - days * 24L * 3600 * 1000;
        File[] dirs = new File(path).listFiles();
        if (dirs == null) {
            return;
        }
        for (File d : dirs) {
            File[] files = d.isDirectory() ? d.listFiles() : new File[]{d};
            if (files == null) {
                continue;
            }
            for (File f : files) {
                if (f.lastModified() < limit) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Keeps the last advert answer in the cache directory (file name given by the SDK setup).
     */
    public static void saveAds(String fileName, ArrayList<AdsResponse> responses) {
        String path = getCachePath();
        if (TextUtils.isEmpty(fileName) || path == null) {
            return;
        }
        try {
            File dir = new File(path);
            dir.mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, fileName)));
            try {
                out.writeObject(responses);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            AdLogger.log(e);
        }
    }

    public static void reportImpression(List<String> urls, Plugin_ExposeAdBoby adBody) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            report(url);
        }
    }

    public static void reportTrackings(List<TrackingEvent2> trackings, Plugin_ExposeAdBoby adBody,
                                       Plugin_ExposeAction action) {
        if (trackings == null) {
            return;
        }
        for (TrackingEvent2 t : trackings) {
            report(t.getUrl());
        }
    }

    public static void report(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        sReporter.execute(new Runnable() {
            @Override
            public void run() {
                AdStreamLoader.getInstance().readString(AdStreamLoader.getInstance().fetchStream(url, null));
            }
        });
    }
}
