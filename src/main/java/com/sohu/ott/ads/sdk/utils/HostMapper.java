/*
 * Keeps a shared table of URL substrings and their replacements, and rewrites URLs with it. The
 * table starts from built-in defaults loaded at class initialization. initOttHost can add or
 * replace entries from a remote config on a background thread, and changeHost applies whatever
 * entries are present at call time. Because the update is asynchronous, changeHost calls made
 * before it finishes see only the defaults.
 */
package com.sohu.ott.ads.sdk.utils;

import android.text.TextUtils;

import com.sohu.ott.ads.sdk.log.AdLogger;
import com.sohu.ott.ads.sdk.net.AdStreamLoader;
import com.sohu.ott.ads.sdk.res.Const;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 域名配置类.
 * 
 */
public class HostMapper {

    /**
     * Pattern-to-replacement pairs; changeHost uses each key as a regular expression.
     */
    private static Map<String, String> hostMap = new HashMap<String, String>();

    // 初始化，如果没有更新则使用此数据
    static {

        hostMap.put("", "");
        hostMap.put("", "");
        hostMap.put("", "");
        hostMap.put("", "");
        hostMap.put("", "");
        hostMap.put("", "");
        hostMap.put("", "");
        hostMap.put("", "");
        hostMap.put("", "");

        hostMap.put("https://", "http://");

        AdLogger.log("OttHost====initOttHost local hostMap=" + hostMap);
    }

    /**
     * 初始化域名，建议应用启动时初始化.
     */
    public static void initOttHost() {
        AdLogger.log("OttHost====initOttHost");

        // The remote fetch runs only when Const.APP_ID equals the literal compared here; any other
        // value returns before a thread is started.
        if (!"".equals(Const.APP_ID)) {
            AdLogger.log("OttHost====initOttHost appid is not ott");
            return;
        }

        new Thread(new Runnable() {

            @SuppressWarnings({
                "unchecked", "rawtypes"
            })
            @Override
            public void run() {
                try {
                    InputStream is = null;

                    Map remark = new HashMap();
                    remark.put("api_key", "");
                    remark.put("productId", "11");

                    Map map = new HashMap();
                    map.put("key", Const.OTT_DOMAIN_KEY);
                    String query = AdUtils.buildQuery(map);
                    is = AdStreamLoader.getInstance().fetchStream(
                            "http://203.0.113.10/ott-api-v4/v4/common/getConfigInfo.json", query, remark);

                    String jsonStr = AdStreamLoader.getInstance().readString(is);
                    AdLogger.log("OttHost====initOttHost jsonStr=" + jsonStr);

                    JSONObject json = new JSONObject(jsonStr);
                    // Status 0 marks success; any other status leaves the map as it was. Each key
                    // in the data object is copied in and overwrites a default with the same key.
                    // A null stream or malformed JSON ends in the catch below and is only logged.
                    if (0 == json.getInt("status")) {
                        Iterator iter = null;
                        JSONObject data = json.getJSONObject("data");
                        iter = data.keys();
                        Object key = null;
                        while (iter.hasNext()) {
                            key = iter.next();
                            hostMap.put(key.toString(), data.getString(key.toString()));
                        }
                        AdLogger.log("OttHost====initOttHost update hostMap=" + hostMap);
                    }
                } catch (Exception e) {
                    AdLogger.log(e);
                }
            }
        }).start();
    }

    public static String changeHost(String openUrl) {
        String newOpenUrl = openUrl;
        try {
            if (!TextUtils.isEmpty(openUrl)) {
                String oldHost = openUrl;
                AdLogger.log("OttHost====changeHost old host=" + oldHost);
                for (String key : hostMap.keySet()) {
                    if (AdUtils.isHostKey(key)) {
                        newOpenUrl = newOpenUrl.replaceAll(key, hostMap.get(key));
                    }
                }
                AdLogger.log("OttHost====changeHost new host=" + newOpenUrl);
            }
        } catch (Exception e) {
            AdLogger.log(e);
        }
        // Null or empty input comes back unchanged; after an exception the URL is returned as
        // rewritten up to that point.
        return newOpenUrl;
    }
}
