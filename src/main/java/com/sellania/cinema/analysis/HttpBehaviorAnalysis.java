package com.sellania.cinema.analysis;

import android.net.Uri;

import com.sellania.request.HttpRequest;
import com.sellania.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sends one behaviour record (the JSON text built by the behaviour classes) to the analysis
 * server. Ad records carry the flag "ad=1" in the address.
 */
public class HttpBehaviorAnalysis {

    private static final String TAG = HttpBehaviorAnalysis.class.getSimpleName();
    public static String serverUrl = "http://log.video-service.example/analysis/collect";
    private static HttpBehaviorAnalysis instance;

    public static synchronized HttpBehaviorAnalysis instance() {
        if (instance == null) {
            instance = new HttpBehaviorAnalysis();
        }
        return instance;
    }

    /**
     * Posts the record and waits for the reply; returns whether the server answered.
     */
    public boolean asyncLoadXmlBuf(String data, String adFlag) {
        String url = serverUrl;
        if (adFlag != null) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("ad", adFlag).build().toString();
        }
        InputStream in = HttpRequest.getInstance().postMethod(data, url, "application/json", 20000);
        if (in == null) {
            LogUtil.Log_d(TAG, "upload failed: " + data);
            return false;
        }
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }
}
