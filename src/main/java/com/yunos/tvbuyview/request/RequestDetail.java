/*
 * Builds the detail request for a video, which needs no login. It combines the search fields, a
 * JSON ext object holding the video, program and episode ids, and an optional comma-joined tids
 * list.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.common.request.RequestBkbmBase;
import com.zalriria.common.util.TvBuyLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestDetail extends RequestBkbmBase {

    public RequestDetail(String appKey, String videoId, String programId, String episodeId, String[] tids, String q, String id, String ip, String source) {
        apiName = "mtop.taobao.tvtao.tvbuyvodservice.getDetail";
        apiVersion = "1.0";
        needLogin = false;
        isPost = true;
        needWua = false;
        needAuth = true;
        paramMap = new HashMap<String, Object>();
        paramMap.put("appKey", appKey);
        paramMap.put("q", q);
        // id must be a decimal long; null or non-numeric text makes the constructor throw
        // NumberFormatException.
        paramMap.put("id", Long.parseLong(id));
        paramMap.put("ip", ip);
        paramMap.put("source", source);
        paramMap.put("version", 2);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tvId", videoId);
            jsonObject.put("outerProgramId", programId);
            jsonObject.put("outerEpisodeId", episodeId);
            paramMap.put("ext", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String tidString = "";
        // Each tid gets a trailing comma and the last one is cut off below, so {"a","b"} gives
        // "a,b". A null or empty array leaves tids out of the request.
        if (tids != null && tids.length != 0) {
            for (int i = 0; i < tids.length; i++) {
                tidString = tidString + tids[i] + ",";
            }
        }
        if (!tidString.equals("")) {
            paramMap.put("tids", tidString.substring(0, tidString.length() - 1));
            TvBuyLog.e("RequestDetail", apiName + " = " + tidString.substring(0, tidString.length() - 1));
        }
        requestType = this.hashCode();
        initLogExt(appKey);
    }
}
