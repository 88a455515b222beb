package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;
import com.sellania.cinema.analysis.UserBehaviorContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换清晰度
 */
public class VideoStreamSwitchBehavior {
    private String startTime;
    private String mediaOrigClearType;
    private String mediaAfterClearType;
    private String currentPos;
    private String businessID;
    private String result;
    private String switchDuration;
    private String speed;
    private String reason;
    private String endTime;
    private String duration;

    public VideoStreamSwitchBehavior(String startTime, String mediaOrigClearType, String mediaAfterClearType, String currentPos, String businessID, String result, String switchDuration, String speed, String reason, String endTime, String duration) {
        this.startTime = startTime;
        this.mediaOrigClearType = mediaOrigClearType;
        this.mediaAfterClearType = mediaAfterClearType;
        this.currentPos = currentPos;
        this.businessID = businessID;
        this.result = result;
        this.switchDuration = switchDuration;
        this.speed = speed;
        this.reason = reason;
        this.endTime = endTime;
        this.duration = duration;
    }

    @Override
    public String toString() {
        JSONObject pro = new JSONObject();
        try {
            pro.put(UserBehaviorAnalysis.TOKEN, UserBehaviorAnalysis.token);
            pro.put("startTime", startTime);
            pro.put("mediaOrigClearType", mediaOrigClearType);
            pro.put("mediaAfterClearType", mediaAfterClearType);
            pro.put("currentPos", currentPos);
            pro.put("businessID", businessID);
            pro.put("result", result);
            pro.put("switchDuration", switchDuration);
            pro.put("speed", speed);
            pro.put("reason", reason);
            pro.put("endTime", endTime);
            pro.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put(UserBehaviorContent.BEHAVIOR_EVENT, UserBehaviorContent.BEHAVIOR_EVENT_VIDEO_SWITCH_STREAM);
            totalPro.put(UserBehaviorContent.BEHAVIOR_PROPERTIES, pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalPro.toString();
    }
}
