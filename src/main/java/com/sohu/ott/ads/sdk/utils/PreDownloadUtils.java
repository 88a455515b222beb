/*
 * Fetches a list of open-screen ad URLs for pre-download on a new thread and hands them to a
 * callback. The request query comes from AdUtils for AdType.OPEN_PREDOWNLOAD. Each returned URL is
 * trimmed and passed through HostMapper.changeHost. The list is delivered only on full success;
 * every failure path ends with at most a log entry and no callback.
 */
package com.sohu.ott.ads.sdk.utils;

import android.text.TextUtils;

import com.sohu.ott.ads.sdk.iterface.IPreDownloadCallback;
import com.sohu.ott.ads.sdk.log.AdLogger;
import com.sohu.ott.ads.sdk.model.RequestComponent;
import com.sohu.ott.ads.sdk.net.AdStreamLoader;
import com.sohu.ott.ads.sdk.res.AdType;
import com.sohu.ott.ads.sdk.res.Const;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreDownloadUtils {

    /**
     * Returns at once; callback.onSucess is invoked on the worker thread, not on the caller's
     * thread.
     */
    public static void getPreOpenAd(final String preDownloadOpen,
            final IPreDownloadCallback callback) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    AdLogger.log("线程－准备预下载Open");
                    RequestComponent component = new RequestComponent();
                    String query = AdUtils.buildQuery(AdType.OPEN_PREDOWNLOAD, component);

                    // A non-empty argument overrides the host stored in Const.preDownloadOpen.
                    String preDownloadHost = Const.preDownloadOpen;
                    if (!TextUtils.isEmpty(preDownloadOpen)) {
                        preDownloadHost = preDownloadOpen;
                    }

                    InputStream con = AdStreamLoader.getInstance().fetchStream(preDownloadHost, query);

                    if (null == con)
                        return;

                    String jsonStr = AdStreamLoader.getInstance().readString(con);

                    AdLogger.log("预下载Open接口数据:" + jsonStr);
                    JSONObject obj = new JSONObject(jsonStr);

                    // A missing status defaults to 0, so only an explicit 1 counts as success
                    // here, unlike the 0 that HostMapper checks for.
                    int status = 0;
                    if (obj.has("status")) {
                        status = obj.getInt("status");
                    }
                    if (1 != status) {
                        return;
                    }

                    JSONArray dataArray = null;
                    if (obj.has("data")) {
                        dataArray = obj.getJSONArray("data");
                    }

                    // A missing or empty data array yields no callback rather than an empty list.
                    if (null == dataArray || 0 >= dataArray.length()) {
                        return;
                    }

                    ArrayList<String> lis = new ArrayList<String>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        // An exception on any entry aborts the whole loop, so the callback gets
                        // all URLs or none.
                        String openUrl = dataArray.getString(i).trim();
                        lis.add(HostMapper.changeHost(openUrl));
                    }

                    callback.onSucess(lis);

                } catch (Exception e) {
                    AdLogger.log(e);
                }
            }
        }).start();
    }
}
