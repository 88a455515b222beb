/*
 * Builds the "ad_return" analytics event for leaving an advert page. It carries the shared token,
 * read when toString runs, plus the location and stay duration given at construction.
 */
package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从广告页面返回
 */
public class AdvertReturnBehavior {
    private String location;//广告页面位置
    private String duration;//停留时长

    public AdvertReturnBehavior(String location, String duration) {
        this.location = location;
        this.duration = duration;
    }

    @Override
    public String toString() {
        JSONObject pro = new JSONObject();
        try {
            pro.put("token", UserBehaviorAnalysis.token);
            pro.put("location", location);
            // With Android's org.json, putting a null value removes the key, so a null duration
            // leaves out the "duration" entry instead of failing.
            pro.put("duration",duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put("event", "ad_return");
            totalPro.put("properties", pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return totalPro.toString();
    }
}
