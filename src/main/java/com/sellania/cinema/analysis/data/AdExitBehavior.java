package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;
import com.sellania.cinema.analysis.UserBehaviorContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告退出
 */
public class AdExitBehavior {
    private String gid;
    private String mediaCodeType;
    private String exceptCode;
    private String fatherId;
    private String adId;
    private String adPlayPos;
    private String businessId;
    private String businessType;
    private String moduleId;
    private String endTime;
    private String duration;
    private String loadingSingelDuration;
    private String blockNum;
    private String blockSumDuration;

    public AdExitBehavior(String gid, String mediaCodeType, String exceptCode, String fatherId, String adId, String adPlayPos, String businessId, String businessType, String moduleId, String endTime, String duration, String loadingSingelDuration, String blockNum, String blockSumDuration) {
        this.gid = gid;
        this.mediaCodeType = mediaCodeType;
        this.exceptCode = exceptCode;
        this.fatherId = fatherId;
        this.adId = adId;
        this.adPlayPos = adPlayPos;
        this.businessId = businessId;
        this.businessType = businessType;
        this.moduleId = moduleId;
        this.endTime = endTime;
        this.duration = duration;
        this.loadingSingelDuration = loadingSingelDuration;
        this.blockNum = blockNum;
        this.blockSumDuration = blockSumDuration;
    }

    @Override
    public String toString() {
        JSONObject pro = new JSONObject();
        try {
            pro.put(UserBehaviorAnalysis.TOKEN, UserBehaviorAnalysis.token);
            pro.put("gid", gid);
            pro.put("mediaCodeType", mediaCodeType);
            pro.put("exceptCode", exceptCode);
            pro.put("fatherId", fatherId);
            pro.put("adId", adId);
            pro.put("adPlayPos", adPlayPos);
            pro.put("businessId", businessId);
            pro.put("businessType", businessType);
            pro.put("moduleId", moduleId);
            pro.put("endTime", endTime);
            pro.put("duration", duration);
            pro.put("loadingSingelDuration", loadingSingelDuration);
            pro.put("blockNum", blockNum);
            pro.put("blockSumDuration", blockSumDuration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put(UserBehaviorContent.BEHAVIOR_EVENT, UserBehaviorContent.BEHAVIOR_EVENT_AD_EXIT);
            totalPro.put(UserBehaviorContent.BEHAVIOR_PROPERTIES, pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalPro.toString();
    }
}
