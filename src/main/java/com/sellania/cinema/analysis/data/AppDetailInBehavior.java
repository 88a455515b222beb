package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;
import com.sellania.cinema.analysis.UserBehaviorContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入详情页
 */
public class AppDetailInBehavior {
    private String position;
    private String ID;
    private String business_id;

    public AppDetailInBehavior(String position, String ID, String business_id) {
        this.position = position;
        this.ID = ID;
        this.business_id = business_id;
    }

    @Override
    public String toString() {
        JSONObject pro = new JSONObject();
        try {
            pro.put(UserBehaviorAnalysis.TOKEN, UserBehaviorAnalysis.token);
            pro.put("position", position);
            pro.put("ID", ID);
            pro.put("business_id", business_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put(UserBehaviorContent.BEHAVIOR_EVENT, UserBehaviorContent.BEHAVIOR_EVENT_DETAIL_IN);
            totalPro.put(UserBehaviorContent.BEHAVIOR_PROPERTIES, pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalPro.toString();
    }
}
