/*
 * Builds the "app_exit" analytics event with the shared token and the stay duration. Its
 * properties are a serialized JSON string placed inside the outer event object.
 */
package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出应用
 */
public class AppExitBehavior {
    private String duration;//停留时长

    public AppExitBehavior(String duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        JSONObject pro = new JSONObject();
        try {
            pro.put("token", UserBehaviorAnalysis.token);
            pro.put("duration", duration);
        } catch (JSONException e) {
            // A failed put is only printed, and the event is still returned without the missing
            // key.
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put("event", "app_exit");
            totalPro.put("properties", pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return totalPro.toString();
    }
}
