/*
 * Reads recommendUrl and searchUrl from the "data" object of a JSON response once the base
 * Model.from accepts it; from returns true only when that object exists, and a missing key becomes
 * an empty string through optString.
 */
package com.nornezo.cs.model;

import org.json.JSONObject;

public class SearchConfigModel extends Model {

    private static final long serialVersionUID = -1300834365421207609L;

    private String recommendUrl;
    private String searchUrl;

    @Override
    public boolean from(JSONObject jsonData) {
        if (super.from(jsonData)) {
            JSONObject jsondata = jsonData.optJSONObject("data");
            if (jsondata != null) {
                recommendUrl = jsondata.optString("recommendUrl");
                searchUrl = jsondata.optString("searchUrl");
                return true;
            }
        }
        return false;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public String getSearchUrl() {
        return searchUrl;
    }
}
