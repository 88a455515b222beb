package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;
import com.sellania.cinema.analysis.UserBehaviorContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出活动页
 */
public class AppEventOutBehavior {
    private String GID;
    private String business_id;
    private String duration;
    private String position;

    public AppEventOutBehavior(String GID, String business_id, String duration, String position) {
        this.GID = GID;
        this.business_id = business_id;
        this.duration = duration;
        this.position = position;
    }

    @Override
    public String toString() {
        JSONObject pro = new JSONObject();
        try {
            pro.put(UserBehaviorAnalysis.TOKEN, UserBehaviorAnalysis.token);
            pro.put("GID", GID);
            pro.put("business_id", business_id);
            pro.put("duration", duration);
            pro.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put(UserBehaviorContent.BEHAVIOR_EVENT, UserBehaviorContent.BEHAVIOR_EVENT_EVENT_OUT);
            totalPro.put(UserBehaviorContent.BEHAVIOR_PROPERTIES, pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalPro.toString();
    }
}
