package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;
import com.sellania.cinema.analysis.UserBehaviorContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动应用
 */
public class AppStartBehavior {
    private String resolution;
    private String NetType;
    private String ISP;
    private String GID;
    private String position;

    public AppStartBehavior(String resolution, String NetType, String ISP, String GID, String position) {
        this.resolution = resolution;
        this.NetType = NetType;
        this.ISP = ISP;
        this.GID = GID;
        this.position = position;
    }

    @Override
    public String toString() {
        JSONObject pro = new JSONObject();
        try {
            pro.put(UserBehaviorAnalysis.TOKEN, UserBehaviorAnalysis.token);
            pro.put("resolution", resolution);
            pro.put("NetType", NetType);
            pro.put("ISP", ISP);
            pro.put("GID", GID);
            pro.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put(UserBehaviorContent.BEHAVIOR_EVENT, UserBehaviorContent.BEHAVIOR_EVENT_APP_START);
            totalPro.put(UserBehaviorContent.BEHAVIOR_PROPERTIES, pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalPro.toString();
    }
}
