package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;
import com.sellania.cinema.analysis.UserBehaviorContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放加载
 */
public class VideoPlayLoadBehavior {
    private String startTime;
    private String mediaClearType;
    private String businessID;
    private String endTime;
    private String duration;
    private String downloadSpeed;
    private String definition;
    private String result;

    public VideoPlayLoadBehavior(String startTime, String mediaClearType, String businessID, String endTime, String duration, String downloadSpeed, String definition, String result) {
        this.startTime = startTime;
        this.mediaClearType = mediaClearType;
        this.businessID = businessID;
        this.endTime = endTime;
        this.duration = duration;
        this.downloadSpeed = downloadSpeed;
        this.definition = definition;
        this.result = result;
    }

    @Override
    public String toString() {
        JSONObject pro = new JSONObject();
        try {
            pro.put(UserBehaviorAnalysis.TOKEN, UserBehaviorAnalysis.token);
            pro.put("startTime", startTime);
            pro.put("mediaClearType", mediaClearType);
            pro.put("businessID", businessID);
            pro.put("endTime", endTime);
            pro.put("duration", duration);
            pro.put("downloadSpeed", downloadSpeed);
            pro.put("definition", definition);
            pro.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put(UserBehaviorContent.BEHAVIOR_EVENT, UserBehaviorContent.BEHAVIOR_EVENT_VIDEO_PLAY_LOAD);
            totalPro.put(UserBehaviorContent.BEHAVIOR_PROPERTIES, pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalPro.toString();
    }
}
