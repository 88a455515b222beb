package com.valsaro.base.utils;

import com.valsaro.base.log.LogManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP helpers.
 */
public class HttpUtil {

    private static final String TAG = "HttpUtil";
    private static final int DEFAULT_TIMEOUT = 10000;

    /**
     * GET on url, reading and dropping the body. Returns the HTTP status, or -1 when no answer came.
     * A timeout below 0 means the default of 10 s.
     */
    public static int doGet(String url, int timeout, boolean followRedirects) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            int t = timeout < 0 ? DEFAULT_TIMEOUT : timeout;
            conn.setConnectTimeout(t);
            conn.setReadTimeout(t);
            conn.setInstanceFollowRedirects(followRedirects);
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                byte[] buf = new byte[1024];
                while (in.read(buf) != -1) {
                    // drain
                }
                in.close();
            }
            return code;
        } catch (Exception e) {
            LogManager.e(TAG, "doGet " + url + ": " + e);
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
