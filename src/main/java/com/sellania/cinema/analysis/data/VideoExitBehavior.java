package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;
import com.sellania.cinema.analysis.UserBehaviorContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出播放
 */
public class VideoExitBehavior {
    private String startTime;
    private String currentClearType;
    private String currentPos;
    private String businessID;
    private String switchPos;
    private String endTime;
    private String duration;
    private String speed;
    private String loadingNum;
    private String loadingProNum;

    public VideoExitBehavior(String startTime, String currentClearType, String currentPos, String businessID, String switchPos, String endTime, String duration, String speed, String loadingNum, String loadingProNum) {
        this.startTime = startTime;
        this.currentClearType = currentClearType;
        this.currentPos = currentPos;
        this.businessID = businessID;
        this.switchPos = switchPos;
        this.endTime = endTime;
        this.duration = duration;
        this.speed = speed;
        this.loadingNum = loadingNum;
        this.loadingProNum = loadingProNum;
    }

    @Override
    public String toString() {
        JSONObject pro = new JSONObject();
        try {
            pro.put(UserBehaviorAnalysis.TOKEN, UserBehaviorAnalysis.token);
            pro.put("startTime", startTime);
            pro.put("currentClearType", currentClearType);
            pro.put("currentPos", currentPos);
            pro.put("businessID", businessID);
            pro.put("switchPos", switchPos);
            pro.put("endTime", endTime);
            pro.put("duration", duration);
            pro.put("speed", speed);
            pro.put("loadingNum", loadingNum);
            pro.put("loadingProNum", loadingProNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put(UserBehaviorContent.BEHAVIOR_EVENT, UserBehaviorContent.BEHAVIOR_EVENT_VIDEO_EXIT);
            totalPro.put(UserBehaviorContent.BEHAVIOR_PROPERTIES, pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalPro.toString();
    }
}
