package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;
import com.sellania.cinema.analysis.UserBehaviorContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放卡顿结束
 */
public class VideoPlayBlockendBehavior {
    private String startTime;
    private String mediaClearType;
    private String currentPos;
    private String businessID;
    private String switchPos;
    private String endTime;
    private String duration;
    private String result;
    private String speed;
    private String loadingNum;
    private String loadingProNum;
    private String loadingTime;

    public VideoPlayBlockendBehavior(String startTime, String mediaClearType, String currentPos, String businessID, String switchPos, String endTime, String duration, String result, String speed, String loadingNum, String loadingProNum, String loadingTime) {
        this.startTime = startTime;
        this.mediaClearType = mediaClearType;
        this.currentPos = currentPos;
        this.businessID = businessID;
        this.switchPos = switchPos;
        this.endTime = endTime;
        this.duration = duration;
        this.result = result;
        this.speed = speed;
        this.loadingNum = loadingNum;
        this.loadingProNum = loadingProNum;
        this.loadingTime = loadingTime;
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
            pro.put("speed", speed);
            pro.put("loadingNum", loadingNum);
            pro.put("loadingProNum", loadingProNum);
            pro.put("loadingTime", loadingTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put(UserBehaviorContent.BEHAVIOR_EVENT, UserBehaviorContent.BEHAVIOR_EVENT_VIDEO_PLAY_BLOCKEND);
            totalPro.put(UserBehaviorContent.BEHAVIOR_PROPERTIES, pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalPro.toString();
    }
}
