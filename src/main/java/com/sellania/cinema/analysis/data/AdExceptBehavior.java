package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;
import com.sellania.cinema.analysis.UserBehaviorContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告播放异常
 */
public class AdExceptBehavior {
    private String gid;
    private String fatherId;
    private String adId;
    private String adPlayPos;
    private String exceptMsg;
    private String businessId;
    private String businessType;
    private String mediaCodeType;
    private String endTime;
    private String duration;
    private String loadingSingelDuration;
    private String exceptCode;
    private String exceptPos;

    public AdExceptBehavior(String gid, String fatherId, String adId, String adPlayPos, String exceptMsg, String businessId, String businessType, String mediaCodeType, String endTime, String duration, String loadingSingelDuration, String exceptCode, String exceptPos) {
        this.gid = gid;
        this.fatherId = fatherId;
        this.adId = adId;
        this.adPlayPos = adPlayPos;
        this.exceptMsg = exceptMsg;
        this.businessId = businessId;
        this.businessType = businessType;
        this.mediaCodeType = mediaCodeType;
        this.endTime = endTime;
        this.duration = duration;
        this.loadingSingelDuration = loadingSingelDuration;
        this.exceptCode = exceptCode;
        this.exceptPos = exceptPos;
    }

    @Override
    public String toString() {
        JSONObject pro = new JSONObject();
        try {
            pro.put(UserBehaviorAnalysis.TOKEN, UserBehaviorAnalysis.token);
            pro.put("gid", gid);
            pro.put("fatherId", fatherId);
            pro.put("adId", adId);
            pro.put("adPlayPos", adPlayPos);
            pro.put("exceptMsg", exceptMsg);
            pro.put("businessId", businessId);
            pro.put("businessType", businessType);
            pro.put("mediaCodeType", mediaCodeType);
            pro.put("endTime", endTime);
            pro.put("duration", duration);
            pro.put("loadingSingelDuration", loadingSingelDuration);
            pro.put("exceptCode", exceptCode);
            pro.put("exceptPos", exceptPos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put(UserBehaviorContent.BEHAVIOR_EVENT, UserBehaviorContent.BEHAVIOR_EVENT_AD_EXCEPT);
            totalPro.put(UserBehaviorContent.BEHAVIOR_PROPERTIES, pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalPro.toString();
    }
}
