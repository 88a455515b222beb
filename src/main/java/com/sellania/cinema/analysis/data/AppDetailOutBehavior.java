package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;
import com.sellania.cinema.analysis.UserBehaviorContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出详情页
 */
public class AppDetailOutBehavior {
    private String ID;
    private String business_id;
    private String duration;
    private String GID;

    public AppDetailOutBehavior(String ID, String business_id, String duration, String GID) {
        this.ID = ID;
        this.business_id = business_id;
        this.duration = duration;
        this.GID = GID;
    }

    @Override
    public String toString() {
        JSONObject pro = new JSONObject();
        try {
            pro.put(UserBehaviorAnalysis.TOKEN, UserBehaviorAnalysis.token);
            pro.put("ID", ID);
            pro.put("business_id", business_id);
            pro.put("duration", duration);
            pro.put("GID", GID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put(UserBehaviorContent.BEHAVIOR_EVENT, UserBehaviorContent.BEHAVIOR_EVENT_DETAIL_OUT);
            totalPro.put(UserBehaviorContent.BEHAVIOR_PROPERTIES, pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalPro.toString();
    }
}
