/*
 * Parses a list-page response: under its "data" object, the "list", "blocks" and "linkImages"
 * arrays become lists of AssetsDataModel, and "channelsWin" becomes a single one. Each entry is
 * parsed on its own, so a rejected entry is skipped without stopping the rest.
 */
package com.nornezo.cs.mvp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BodyListDataModel extends IBaseDataModel {
    /**
     * The lists start empty and parseJson only appends to them, so parsing twice into one instance
     * accumulates entries.
     */
    private List<AssetsDataModel> bodyList = new ArrayList<AssetsDataModel>();
    /**
     * Starts as an empty model; after a response with "data" it holds either the parsed object or
     * null.
     */
    private AssetsDataModel channelsWin = new AssetsDataModel();
    private List<AssetsDataModel> blocksList = new ArrayList<AssetsDataModel>();
    private List<AssetsDataModel> linkImagesList = new ArrayList<AssetsDataModel>();

    @Override
    public boolean parseJson(JSONObject j) {
        boolean b = super.parseJson(j);
        if (b) {
            JSONObject data = j.optJSONObject("data");
            // A response without "data" still returns true and leaves every list as it was.
            if (data != null) {
                JSONArray arrayList = data.optJSONArray("list");
                JSONArray array = data.optJSONArray("blocks");
                JSONObject channel = data.optJSONObject("channelsWin");
                JSONArray linkImages = data.optJSONArray("linkImages");
                if (arrayList != null) {
                    int len = arrayList.length();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            AssetsDataModel modle = new AssetsDataModel();
                            // optJSONObject gives null for non-object entries, which parseJson
                            // rejects, so for [ {…}, 5, {…} ] two models are added.
                            if (modle.parseJson(arrayList.optJSONObject(i))) {
                                bodyList.add(modle);
                            }
                        }
                    }
                }
                if (array != null) {
                    int len = array.length();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            AssetsDataModel modle = new AssetsDataModel();
                            if (modle.parseJson(array.optJSONObject(i))) {
                                blocksList.add(modle);
                            }
                        }
                    }
                }
                if (channel != null) {
                    AssetsDataModel modle = new AssetsDataModel();
                    // The result can be ignored because channel is non-null here, and the base
                    // parse always accepts a non-null object.
                    modle.parseJson(channel);
                    channelsWin = modle;
                } else {
                    // A missing "channelsWin" leaves null, so callers of getChannelsWin must check
                    // for it.
                    channelsWin = null;
                }
                if (linkImages != null) {
                    int len = linkImages.length();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            AssetsDataModel modle = new AssetsDataModel();
                            if (modle.parseJson(linkImages.optJSONObject(i))) {
                                linkImagesList.add(modle);
                            }
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    public List<AssetsDataModel> getBodyList() {
        return bodyList;
    }

    public AssetsDataModel getChannelsWin() {
        return channelsWin;
    }

    public List<AssetsDataModel> getBlocksList() {
        return blocksList;
    }

    public List<AssetsDataModel> getLinkImagesList() {
        return linkImagesList;
    }
}
