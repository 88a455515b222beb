package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;
import com.sellania.cinema.analysis.UserBehaviorContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告卡顿结束
 */
public class AdPlayBlockendBehavior {
    private String gid;
    private String moduleId;
    private String businessType;
    private String businessId;
    private String fatherId;
    private String mediaCodeType;
    private String adId;
    private String adPlayPos;
    private String adPlaySerial;
    private String blockNum;
    private String blockEndPos;
    private String callRet;
    private String loadPercent;
    private String blockDuration;
    private String loadingSingelDuration;

    public AdPlayBlockendBehavior(String gid, String moduleId, String businessType, String businessId, String fatherId, String mediaCodeType, String adId, String adPlayPos, String adPlaySerial, String blockNum, String blockEndPos, String callRet, String loadPercent, String blockDuration, String loadingSingelDuration) {
        this.gid = gid;
        this.moduleId = moduleId;
        this.businessType = businessType;
        this.businessId = businessId;
        this.fatherId = fatherId;
        this.mediaCodeType = mediaCodeType;
        this.adId = adId;
        this.adPlayPos = adPlayPos;
        this.adPlaySerial = adPlaySerial;
        this.blockNum = blockNum;
        this.blockEndPos = blockEndPos;
        this.callRet = callRet;
        this.loadPercent = loadPercent;
        this.blockDuration = blockDuration;
        this.loadingSingelDuration = loadingSingelDuration;
    }

    @Override
    public String toString() {
        JSONObject pro = new JSONObject();
        try {
            pro.put(UserBehaviorAnalysis.TOKEN, UserBehaviorAnalysis.token);
            pro.put("gid", gid);
            pro.put("moduleId", moduleId);
            pro.put("businessType", businessType);
            pro.put("businessId", businessId);
            pro.put("fatherId", fatherId);
            pro.put("mediaCodeType", mediaCodeType);
            pro.put("adId", adId);
            pro.put("adPlayPos", adPlayPos);
            pro.put("adPlaySerial", adPlaySerial);
            pro.put("blockNum", blockNum);
            pro.put("blockEndPos", blockEndPos);
            pro.put("callRet", callRet);
            pro.put("loadPercent", loadPercent);
            pro.put("blockDuration", blockDuration);
            pro.put("loadingSingelDuration", loadingSingelDuration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put(UserBehaviorContent.BEHAVIOR_EVENT, UserBehaviorContent.BEHAVIOR_EVENT_AD_PLAY_BLOCKEND);
            totalPro.put(UserBehaviorContent.BEHAVIOR_PROPERTIES, pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalPro.toString();
    }
}
