package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;
import com.sellania.cinema.analysis.UserBehaviorContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放异常
 */
public class VideoPlayExceptBehavior {
    private String startTime;
    private String mediaClearType;
    private String currentPos;
    private String endTime;
    private String duration;
    private String loadingSingelDuration;
    private String errorCode;
    private String position;
    private String remark;
    private String businessID;
    private String callRet;
    private String callRemark;

    public VideoPlayExceptBehavior(String startTime, String mediaClearType, String currentPos, String endTime, String duration, String loadingSingelDuration, String errorCode, String position, String remark, String businessID, String callRet, String callRemark) {
        this.startTime = startTime;
        this.mediaClearType = mediaClearType;
        this.currentPos = currentPos;
        this.endTime = endTime;
        this.duration = duration;
        this.loadingSingelDuration = loadingSingelDuration;
        this.errorCode = errorCode;
        this.position = position;
        this.remark = remark;
        this.businessID = businessID;
        this.callRet = callRet;
        this.callRemark = callRemark;
    }

    @Override
    public String toString() {
        JSONObject pro = new JSONObject();
        try {
            pro.put(UserBehaviorAnalysis.TOKEN, UserBehaviorAnalysis.token);
            pro.put("startTime", startTime);
            pro.put("mediaClearType", mediaClearType);
            pro.put("currentPos", currentPos);
            pro.put("endTime", endTime);
            pro.put("duration", duration);
            pro.put("loadingSingelDuration", loadingSingelDuration);
            pro.put("errorCode", errorCode);
            pro.put("position", position);
            pro.put("remark", remark);
            pro.put("businessID", businessID);
            pro.put("callRet", callRet);
            pro.put("callRemark", callRemark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put(UserBehaviorContent.BEHAVIOR_EVENT, UserBehaviorContent.BEHAVIOR_EVENT_VIDEO_EXCEPT);
            totalPro.put(UserBehaviorContent.BEHAVIOR_PROPERTIES, pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalPro.toString();
    }
}
