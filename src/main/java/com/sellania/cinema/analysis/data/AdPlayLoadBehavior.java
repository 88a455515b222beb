package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;
import com.sellania.cinema.analysis.UserBehaviorContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告加载
 */
public class AdPlayLoadBehavior {
    private String gid;
    private String mediaCodeType;
    private String fatherId;
    private String adId;
    private String adPlayPos;
    private String businessId;
    private String businessType;
    private String callRet;
    private String loadBufferSize;
    private String loadBufferDuration;
    private String avgDownloadSpeed;
    private String endTime;
    private String duration;

    public AdPlayLoadBehavior(String gid, String mediaCodeType, String fatherId, String adId, String adPlayPos, String businessId, String businessType, String callRet, String loadBufferSize, String loadBufferDuration, String avgDownloadSpeed, String endTime, String duration) {
        this.gid = gid;
        this.mediaCodeType = mediaCodeType;
        this.fatherId = fatherId;
        this.adId = adId;
        this.adPlayPos = adPlayPos;
        this.businessId = businessId;
        this.businessType = businessType;
        this.callRet = callRet;
        this.loadBufferSize = loadBufferSize;
        this.loadBufferDuration = loadBufferDuration;
        this.avgDownloadSpeed = avgDownloadSpeed;
        this.endTime = endTime;
        this.duration = duration;
    }

    @Override
    public String toString() {
        JSONObject pro = new JSONObject();
        try {
            pro.put(UserBehaviorAnalysis.TOKEN, UserBehaviorAnalysis.token);
            pro.put("gid", gid);
            pro.put("mediaCodeType", mediaCodeType);
            pro.put("fatherId", fatherId);
            pro.put("adId", adId);
            pro.put("adPlayPos", adPlayPos);
            pro.put("businessId", businessId);
            pro.put("businessType", businessType);
            pro.put("callRet", callRet);
            pro.put("loadBufferSize", loadBufferSize);
            pro.put("loadBufferDuration", loadBufferDuration);
            pro.put("avgDownloadSpeed", avgDownloadSpeed);
            pro.put("endTime", endTime);
            pro.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put(UserBehaviorContent.BEHAVIOR_EVENT, UserBehaviorContent.BEHAVIOR_EVENT_AD_PLAY_LOAD);
            totalPro.put(UserBehaviorContent.BEHAVIOR_PROPERTIES, pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalPro.toString();
    }
}
