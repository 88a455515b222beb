package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;
import com.sellania.cinema.analysis.UserBehaviorContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放拖动
 */
public class VideoPlaySeekBehavior {
    private String startTime;
    private String mediaClearType;
    private String currentPos;
    private String businessID;
    private String switchPos;
    private String endTime;
    private String duration;
    private String result;

    public VideoPlaySeekBehavior(String startTime, String mediaClearType, String currentPos, String businessID, String switchPos, String endTime, String duration, String result) {
        this.startTime = startTime;
        this.mediaClearType = mediaClearType;
        this.currentPos = currentPos;
        this.businessID = businessID;
        this.switchPos = switchPos;
        this.endTime = endTime;
        this.duration = duration;
        this.result = result;
    }

    @Override
    public String toString() {
        JSONObject pro = new JSONObject();
        try {
            pro.put(UserBehaviorAnalysis.TOKEN, UserBehaviorAnalysis.token);
            pro.put("startTime", startTime);
            pro.put("mediaClearType", mediaClearType);
            pro.put("currentPos", currentPos);
            pro.put("businessID", businessID);
            pro.put("switchPos", switchPos);
            pro.put("endTime", endTime);
            pro.put("duration", duration);
            pro.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put(UserBehaviorContent.BEHAVIOR_EVENT, UserBehaviorContent.BEHAVIOR_EVENT_VIDEO_PLAY_SEEK);
            totalPro.put(UserBehaviorContent.BEHAVIOR_PROPERTIES, pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalPro.toString();
    }
}
