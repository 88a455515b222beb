/*
 * Builds the analytics event for opening an advert page. toString reads the shared
 * UserBehaviorAnalysis.token when it runs, not when the object is built, and returns an "ad_goto"
 * event whose properties hold that token and the location.
 */
package com.sellania.cinema.analysis.data;

import com.sellania.cinema.analysis.UserBehaviorAnalysis;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告页面
 */
public class AdvertGotoBehavior {
    private String location;

    public AdvertGotoBehavior(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        JSONObject pro = new JSONObject();
        try {
            pro.put("token", UserBehaviorAnalysis.token);
            pro.put("location",location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject totalPro = new JSONObject();
        try {
            totalPro.put("event", "ad_goto");
            // The properties are stored as their serialized string, so the result holds escaped
            // JSON inside JSON rather than a nested object.
            totalPro.put("properties", pro.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return totalPro.toString();
    }
}
