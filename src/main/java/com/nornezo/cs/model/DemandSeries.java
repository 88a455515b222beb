/*
 * Holds one episode of an on-demand series and builds it from a JSON object, keeping an ordered
 * list of play addresses. The JSON constructor fills every field. It then fills playUrls from
 * exactly one of two arrays, chosen by the global TvApp.isHardDecode flag and by whether the H.265
 * list has content. getEncryUrl exposes the first address. The setters let the same object be
 * assembled by hand instead.
 */
package com.nornezo.cs.model;

import android.text.TextUtils;

import basic.app.TvApp;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandSeries implements Serializable {
    private static final long serialVersionUID = 4534010583636177879L;
    private String itemId;
    private String title;
    private int episode;
    private String datetime;
    private String duration;
    private int isTodayUpdate;
    private String picUrl;
    private String ottVodId;
    private String ottItemFee;
    private String drm;
    //预览时长
    private int previewTime;
    /**
     * Starts empty rather than null, so getEncryUrl and callers can read it even when the JSON has
     * no usable array.
     */
    private ArrayList<String> playUrls = new ArrayList<>();
    /**
     * Keeps the raw text of the "h265playUrls" value as optString renders it, for example
     * ["u1","u2"], not a parsed list.
     */
    private String h265playUrls;

    public String getDrm() {
        return drm;
    }

    public void setDrm(String drm) {
        this.drm = drm;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public DemandSeries() {
    }

    /**
     * Missing keys leave strings as "" and ints as 0, because every read uses the opt accessors.
     */
    public DemandSeries(JSONObject item) {
        itemId = item.optString("itemId");
        title = item.optString("title");
        episode = item.optInt("episode");
        datetime = item.optString("datetime");
        duration = item.optString("duration");
        picUrl = item.optString("picUrl");
        isTodayUpdate = item.optInt("isTodayUpdate");
        ottVodId = item.optString("ottVodId");
        ottItemFee = item.optString("ottItemFee");
        drm = item.optString("drm");
        h265playUrls = item.optString("h265playUrls");
        // The H.265 list is used only when hard decoding is on and the key renders to something
        // other than "" or an empty array "[]". With the flag on and h265playUrls ["a","b"],
        // playUrls becomes [a, b]. With the flag off, or the list empty, the plain "playUrls"
        // array is read instead.
        if (TvApp.isHardDecode && !TextUtils.isEmpty(h265playUrls) && !"[]".equals(h265playUrls)) {
            JSONArray jArray = item.optJSONArray("h265playUrls");
            int length = jArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    playUrls.add(jArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            JSONArray jArray = item.optJSONArray("playUrls");
            // A missing "playUrls" key yields an empty playUrls list instead of failing.
            int length = jArray == null ? 0 : jArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    playUrls.add(jArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The JSON key is lowercase "previewtime"; when it is absent the preview length defaults
        // to 60.
        previewTime = item.optInt("previewtime", 60);
    }

    public ArrayList<String> getPlayUrls() {
        return playUrls;
    }

    public void setPlayUrls(ArrayList<String> playUrls) {
        this.playUrls = playUrls;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOttVodId() {
        return ottVodId;
    }

    public void setOttVodId(String ottVodId) {
        this.ottVodId = ottVodId;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setIsTodayUpdate(int isTodayUpdate) {
        this.isTodayUpdate = isTodayUpdate;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPreviewTime(int previewTime) {
        this.previewTime = previewTime;
    }

    public String getOttItemFee() {
        return ottItemFee;
    }

    public void setOttItemFee(String ottItemFee) {
        this.ottItemFee = ottItemFee;
    }

    public String getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public int getEpisode() {
        return episode;
    }

    public String getDatetime() {
        return datetime;
    }

    /**
     * Returns the first play address, or "" when the list is empty.
     */
    public String getEncryUrl() {
        return playUrls.size() > 0 ? playUrls.get(0) : "";
    }

    public int getIsTodayUpdate() {
        return isTodayUpdate;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getPreviewTime() {
        return previewTime;
    }
}
