package com.sohu.ott.ads.sdk.net;

import android.text.TextUtils;

import com.sohu.ott.ads.sdk.log.AdLogger;
import com.sohu.ott.ads.sdk.res.Const;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * GET requests of the advert SDK: the query is appended to the address; the answer comes back
 * as a stream, null when the request failed.
 */
public class AdStreamLoader {

    private static final AdStreamLoader sInstance = new AdStreamLoader();

    public static AdStreamLoader getInstance() {
        return sInstance;
    }

    public InputStream openStream(String url, String query) {
        return fetchStream(url, query, null);
    }

    public InputStream fetchStream(String url, String query) {
        return fetchStream(url, query, null);
    }

    /**
     * headers are sent as request properties.
     */
    public InputStream fetchStream(String url, String query, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String full = TextUtils.isEmpty(query) ? url : url + (url.contains("?") ? "&" : "?") + query;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(full).openConnection();
            conn.setConnectTimeout(Const.NET_TIMEOUT);
            conn.setReadTimeout(Const.NET_TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            return conn.getInputStream();
        } catch (IOException e) {
            AdLogger.log(e);
            return null;
        }
    }

    public String readStream(InputStream in) {
        return readString(in);
    }

    /**
     * The whole stream as UTF-8 text, closing it; null for no stream.
     */
    public String readString(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            AdLogger.log(e);
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                AdLogger.log(e);
            }
        }
    }
}
