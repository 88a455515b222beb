/*
 * Turns a JSON response string into at most five entries collected in mList, with the same class
 * serving as both the container and the element type. createFromResponse checks the top-level
 * "code", reads the "data.list" array and hands each kept element to optJson, which builds a new
 * RecommendListEntry from seven string keys. A non-200 code, a missing list and any JSONException
 * all end as DataFetchException with code 3.
 */
package com.nornezo.cs.model;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendListEntry extends ObjectBase {
    private String id;
    private String catId;
    private String layout;
    private String picUrl;
    private String title;
    private String jsonUrl;
    private String points;

    /**
     * Caps how many elements are read: a list of 8 yields 5 entries, a list of 3 yields 3.
     */
    private final int maxSize = 5;
    /**
     * createFromResponse appends without clearing, so parsing twice into one instance leaves up to
     * ten entries here.
     */
    private List<RecommendListEntry> mList = new ArrayList<>();

    public RecommendListEntry() {
        super();
    }

    public RecommendListEntry(String id, String catId, String layout, String picUrl, String title, String jsonUrl,
		String points) {
        this.id = id;
        this.catId = catId;
        this.layout = layout;
        this.picUrl = picUrl;
        this.title = title;
        this.jsonUrl = jsonUrl;
        this.points = points;
    }

    @Override
    public void createFromResponse(String response) throws DataFetchException {
        try {
            JSONObject json = new JSONObject(response);

            // getInt throws JSONException when "code" is missing or not a number; the catch below
            // turns that into the generic parse error.
            int code = json.getInt("code");
            if (code != 200) {
                // If "message" is absent, getString throws JSONException instead, and the caller
                // gets the generic parse-error text rather than the server's.
                throw new DataFetchException(3, json.getString("message"));
            }

            JSONObject dataJson = json.getJSONObject("data");
            // optJSONArray gives null both when "list" is missing and when it is not an array, and
            // either case is reported as having no data.
            JSONArray dataRes = dataJson.optJSONArray("list");
            if(null == dataRes) {
                throw new DataFetchException(3, "没有推荐数据");
            }

            int size = dataRes.length() > maxSize ? maxSize : dataRes.length();
            JSONObject entry;
            RecommendListEntry listEntry;
            for (int i = 0; i < size; ++i) {
                entry = dataRes.optJSONObject(i);
                listEntry = optJson(entry);
                mList.add(listEntry);
            }

        } catch (JSONException e) {
            // The stack trace is printed, then every JSON failure is rethrown as the one exception
            // type callers handle.
            e.printStackTrace();
            throw new DataFetchException(3, "推荐资产数据错误");
        }
    }

    /**
     * Reads the seven keys with optString, which yields "" for a missing key, and also writes them
     * into this instance's own fields, so after the loop the container's getters return the last
     * parsed element's values.
     */
    private RecommendListEntry optJson(JSONObject json) {
        id = json.optString("id");
        catId = json.optString("catId");
        layout = json.optString("layout");
        title = json.optString("title");
        picUrl = json.optString("picUrl");
        jsonUrl = json.optString("jsonUrl");
        points = json.optString("points");
        RecommendListEntry entry = new RecommendListEntry(
                 id == null ? "" : id, catId == null ? "" : catId,
                 layout == null ? "" : layout, picUrl == null ? "" : picUrl,
                 title == null ? "" : title, jsonUrl == null ? "" : jsonUrl,
                 points == null ? "" : points);
        return entry;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setJsonUrl(String jsonUrl) {
        this.jsonUrl = jsonUrl;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

	public List<RecommendListEntry> getmList() {
		return mList;
	}

	public void setmList(List<RecommendListEntry> mList) {
		this.mList = mList;
	}


}
