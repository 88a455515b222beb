/*
 * Holds one asset entry read from a JSON object. parseJson lets the base class keep the raw
 * object, then copies each known key into a field that the getters and setters expose. It is
 * Serializable, and BodyListDataModel builds lists of it.
 */
package com.nornezo.cs.mvp.model;

import java.io.Serializable;

import org.json.JSONObject;

public class AssetsDataModel extends IBaseDataModel implements Serializable {
    /**
     * Fixed serialization version; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;
    private int aliRecommend;
    private String csJsonUrl;
    private String csLayout;
    private int id;
    private String jsonUrl;
    private String layout;
    private int linkType;
    private String picUrl;
    private String recommendUrl;
    private String summary;
    private String title;
    /**
     * Kept as text, so a score such as "8.5" is stored just as the JSON gave it.
     */
    private String points;
    private int traceid;

    private int catId;

    @Override
    public boolean parseJson(JSONObject j) {
        // A null object makes the base return false, and every field keeps its previous value.
        boolean b = super.parseJson(j);
        if (b) {
            // optInt yields 0 and optString an empty string when a key is missing, so absent
            // values never throw.
            aliRecommend = j.optInt("aliRecommend");
            csJsonUrl = j.optString("csJsonUrl");
            csLayout = j.optString("csLayout");
            id = j.optInt("id");
            jsonUrl = j.optString("jsonUrl");
            layout = j.optString("layout");
            linkType = j.optInt("linkType");
            picUrl = j.optString("picUrl");
            recommendUrl = j.optString("recommendUrl");
            summary = j.optString("summary");
            title = j.optString("title");
            traceid = j.optInt("traceid");
            points = j.optString("points");
            catId = j.optInt("catId");
            return true;
        }
        return false;
    }

    public int getAliRecommend() {
        return aliRecommend;
    }

    public void setAliRecommend(int aliRecommend) {
        this.aliRecommend = aliRecommend;
    }

    public String getCsJsonUrl() {
        return csJsonUrl;
    }

    public void setCsJsonUrl(String csJsonUrl) {
        this.csJsonUrl = csJsonUrl;
    }

    public String getCsLayout() {
        return csLayout;
    }

    public void setCsLayout(String csLayout) {
        this.csLayout = csLayout;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public void setRecommendUrl(String recommendUrl) {
        this.recommendUrl = recommendUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTraceid() {
        return traceid;
    }

    public void setTraceid(int traceid) {
        this.traceid = traceid;
    }

    /**
     * A zero score written as "0" or "0.0" comes back as an empty string. Any other text, such as
     * "8.5", is returned as is, and null is returned if points was never set.
     */
    public String getPoints() {
        if ("0".equals(points) || "0.0".equals(points)) {
            return "";
        }
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }
}
