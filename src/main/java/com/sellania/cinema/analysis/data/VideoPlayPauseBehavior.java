package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;
import com.sellania.cinema.analysis.UserBehaviorContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放暂停
 */
public class VideoPlayPauseBehavior {
    private String startTime;
    private String mediaClearType;
    private String currentPos;
    private String businessID;
    private String pauseDuration;
    private String switchPos;
    private String speed;
    private String loadingNum;
    private String loadingProNum;
    private String endTime;
    private String duration;

    public VideoPlayPauseBehavior(String startTime, String mediaClearType, String currentPos, String businessID, String pauseDuration, String switchPos, String speed, String loadingNum, String loadingProNum, String endTime, String duration) {
        this.startTime = startTime;
        this.mediaClearType = mediaClearType;
        this.currentPos = currentPos;
        this.businessID = businessID;
        this.pauseDuration = pauseDuration;
        this.switchPos = switchPos;
        this.speed = speed;
        this.loadingNum = loadingNum;
        this.loadingProNum = loadingProNum;
        this.endTime = endTime;
        this.duration = duration;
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
            pro.put("pauseDuration", pauseDuration);
            pro.put("switchPos", switchPos);
            pro.put("speed", speed);
            pro.put("loadingNum", loadingNum);
            pro.put("loadingProNum", loadingProNum);
            pro.put("endTime", endTime);
            pro.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put(UserBehaviorContent.BEHAVIOR_EVENT, UserBehaviorContent.BEHAVIOR_EVENT_VIDEO_PLAY_PAUSE);
            totalPro.put(UserBehaviorContent.BEHAVIOR_PROPERTIES, pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalPro.toString();
    }
}
