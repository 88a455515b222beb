/*
 * Builds a serializable play-info record from a JSON object, holding a rate, a tag and one
 * DemandSeries per element of the items array.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DemandPlayinfo implements Serializable {
    private static final long serialVersionUID = -1181749620938514898L;
    private long rate;
    private String tag;
    private ArrayList<DemandSeries> mSeriesList = new ArrayList<DemandSeries>();


    public void setRate(long rate) {
        this.rate = rate;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public DemandPlayinfo(){}
    public DemandPlayinfo(JSONObject dpk) {
        createFrom(dpk);
    }

    /**
     * Opt readers turn a missing rate into 0 and a missing tag into "", and an absent items array
     * leaves the list untouched. Series are appended, not replaced, so calling this twice lists
     * every series twice.
     */
    public void createFrom(JSONObject dpk) {
        rate = dpk.optLong("rate");
        tag = dpk.optString("tag");
        JSONArray items = dpk.optJSONArray("items");
        if (items != null)
            for (int i = 0; i < items
                    .length(); i++) {
                mSeriesList.add(new DemandSeries(items.optJSONObject(i)));
            }
    }


    /**
     * Returns the same live list as getSeriesList, not a copy.
     */
    public ArrayList<DemandSeries> getmSeriesList() {
        return mSeriesList;
    }

    public void setmSeriesList(ArrayList<DemandSeries> mSeriesList) {
        this.mSeriesList = mSeriesList;
    }

    public long getRate() {
        return rate;
    }

    public String getTag() {
        return tag;
    }

    public ArrayList<DemandSeries> getSeriesList() {
        return mSeriesList;
    }

}
