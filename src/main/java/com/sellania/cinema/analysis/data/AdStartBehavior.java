package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;
import com.sellania.cinema.analysis.UserBehaviorContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告开始
 */
public class AdStartBehavior {
    private String gid;
    private String codec;
    private String fatherId;
    private String adId;
    private String adPlayPos;
    private String businessId;
    private String businessType;
    private String playSerial;
    private String moduleId;
    private String specialId;
    private String result;

    public AdStartBehavior(String gid, String codec, String fatherId, String adId, String adPlayPos, String businessId, String businessType, String playSerial, String moduleId, String specialId, String result) {
        this.gid = gid;
        this.codec = codec;
        this.fatherId = fatherId;
        this.adId = adId;
        this.adPlayPos = adPlayPos;
        this.businessId = businessId;
        this.businessType = businessType;
        this.playSerial = playSerial;
        this.moduleId = moduleId;
        this.specialId = specialId;
        this.result = result;
    }

    @Override
    public String toString() {
        JSONObject pro = new JSONObject();
        try {
            pro.put(UserBehaviorAnalysis.TOKEN, UserBehaviorAnalysis.token);
            pro.put("gid", gid);
            pro.put("codec", codec);
            pro.put("fatherId", fatherId);
            pro.put("adId", adId);
            pro.put("adPlayPos", adPlayPos);
            pro.put("businessId", businessId);
            pro.put("businessType", businessType);
            pro.put("playSerial", playSerial);
            pro.put("moduleId", moduleId);
            pro.put("specialId", specialId);
            pro.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put(UserBehaviorContent.BEHAVIOR_EVENT, UserBehaviorContent.BEHAVIOR_EVENT_AD_START);
            totalPro.put(UserBehaviorContent.BEHAVIOR_PROPERTIES, pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalPro.toString();
    }
}
