/*
 * Builds the timeline request for a program episode, which needs no login. Each descriptive
 * argument maps to its server key, and the actor names are added as a JSON array string.
 */
package com.yunos.tvbuyview.request;

import com.zalriria.common.request.RequestBkbmBase;

import java.util.HashMap;
import java.util.List;

public class RequestTimeLine extends RequestBkbmBase {
    public RequestTimeLine(String appKey, String programId, String program, String rate, String category, String episodes, String episodeId, String episode, String currentEpisode, int durance, String ip, List<String> actorNames) {
        apiName = "mtop.taobao.tvtao.tvbuyvodservice.gettimeline";
        apiVersion = "1.0";
        needLogin = false;
        isPost = true;
        needWua = false;
        needAuth = true;
        paramMap = new HashMap<String, Object>();
        paramMap.put("appKey", appKey);
        paramMap.put("outerProgramId", programId);
        paramMap.put("programName", program);
        paramMap.put("publishAge", rate);
        paramMap.put("genre", category);
        paramMap.put("episodeCount", episodes);
        paramMap.put("outerEpisodeId", episodeId);
        paramMap.put("episodeName", episode);
        paramMap.put("currentEpisode", currentEpisode);
        // duration is sent as an int, not as a string like the other fields.
        paramMap.put("duration", durance);
        paramMap.put("ip", ip);
        if (actorNames != null && actorNames.size() != 0) {
            // Build a JSON array string of quoted actor names
            String actorNamesJsonArray = "";
            for (int i = 0; i < actorNames.size(); i++) {
                String s = "\"" + actorNames.get(i) + "\"";
                actorNamesJsonArray = actorNamesJsonArray + s + ",";
            }
            if (!actorNamesJsonArray.equals("")) {
                // Drops the trailing comma and wraps the list in brackets, so names a and b become
                // ["a","b"]. A null or empty list leaves actorName out.
                actorNamesJsonArray = actorNamesJsonArray.substring(0, actorNamesJsonArray.length() - 1);
                actorNamesJsonArray = "[" + actorNamesJsonArray + "]";
                paramMap.put("actorName", actorNamesJsonArray);
            }
        }
        requestType = this.hashCode();
        initLogExt(appKey);
    }
}
