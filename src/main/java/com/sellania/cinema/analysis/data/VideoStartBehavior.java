package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;
import com.sellania.cinema.analysis.UserBehaviorContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始播放
 */
public class VideoStartBehavior {
    private String clickFrom;
    private String videoClickFlag;
    private String videoBusinessFlag;
    private String videoFID;
    private String videoId;
    private String videoResolution;
    private String videoMedia;

    public VideoStartBehavior(String clickFrom, String videoClickFlag, String videoBusinessFlag, String videoFID, String videoId, String videoResolution, String videoMedia) {
        this.clickFrom = clickFrom;
        this.videoClickFlag = videoClickFlag;
        this.videoBusinessFlag = videoBusinessFlag;
        this.videoFID = videoFID;
        this.videoId = videoId;
        this.videoResolution = videoResolution;
        this.videoMedia = videoMedia;
    }

    @Override
    public String toString() {
        JSONObject pro = new JSONObject();
        try {
            pro.put(UserBehaviorAnalysis.TOKEN, UserBehaviorAnalysis.token);
            pro.put("clickFrom", clickFrom);
            pro.put("videoClickFlag", videoClickFlag);
            pro.put("videoBusinessFlag", videoBusinessFlag);
            pro.put("videoFID", videoFID);
            pro.put("videoId", videoId);
            pro.put("videoResolution", videoResolution);
            pro.put("videoMedia", videoMedia);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put(UserBehaviorContent.BEHAVIOR_EVENT, UserBehaviorContent.BEHAVIOR_EVENT_VIDEO_START);
            totalPro.put(UserBehaviorContent.BEHAVIOR_PROPERTIES, pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalPro.toString();
    }
}
