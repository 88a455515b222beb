/*
 * Parses the home page JSON into five lists of AssetsDataModel items: a banner list, left, middle
 * and right banner lists, and a body list. parseJson first runs the base class parse and returns
 * false if that fails. Otherwise it reads the optional data object and fills each list from its
 * matching array, creating one new AssetsDataModel per entry. The getters then hand out those same
 * lists.
 */
package com.nornezo.cs.mvp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页数据集合
 */

public class MainHomeDataModel extends IBaseDataModel {
    /**
     * Each list starts empty and is only appended to, so a second parseJson on the same instance
     * adds to what the first one stored.
     */
    private List<AssetsDataModel> bannerLeft = new ArrayList<>();
    private List<AssetsDataModel> bannerMiddle = new ArrayList<>();
    private List<AssetsDataModel> bannerRight = new ArrayList<>();
    private List<AssetsDataModel> bodyList = new ArrayList<>();
    private List<AssetsDataModel> bannerList = new ArrayList<>();

    /**
     * Returns false only when the base parse fails; a missing data, banner or body object, or a
     * missing list, still counts as success and just leaves the matching lists unchanged.
     */
    @Override
    public boolean parseJson(JSONObject jsonObject) {
        boolean ret = false;
        ret = super.parseJson(jsonObject);
        if (ret) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if (dataObj==null){
                // A response with no data object is accepted as valid, and all five lists stay as
                // they were.
                return true;
            }
            // 解析Banner字段
            JSONObject bannerObj = dataObj.optJSONObject("banner");
            JSONObject bodyObj = dataObj.optJSONObject("body");
            if (bannerObj != null) {
                // banner.list goes straight into bannerList, while left, middle and right each
                // hold their own list one level deeper, as banner.left.list and so on.
                if (bannerObj.optJSONArray("list") != null) {
                    JSONArray jsArr = bannerObj.optJSONArray("list");
                    int length = jsArr.length();
                    AssetsDataModel channelNewsModel;
                    if (length > 0) {
                        for (int j = 0; j < length; j++) {
                            channelNewsModel = new AssetsDataModel();
                            // An entry is kept only when its own parseJson returns true, and
                            // rejected entries do not fail the whole parse; a left list of three
                            // entries with one rejected leaves two in bannerLeft.
                            if (channelNewsModel.parseJson(jsArr.optJSONObject(j))) {
                                bannerList.add(channelNewsModel);
                            }
                        }
                    }
                }
                if (bannerObj.optJSONObject("left") != null) {
                    JSONArray jsArr = bannerObj.optJSONObject("left").optJSONArray("list");
                    if (jsArr != null) {
                        int length = jsArr.length();
                        AssetsDataModel channelNewsModel;
                        if (length > 0) {
                            for (int j = 0; j < length; j++) {
                                channelNewsModel = new AssetsDataModel();
                                if (channelNewsModel.parseJson(jsArr.optJSONObject(j))) {
                                    bannerLeft.add(channelNewsModel);
                                }
                            }
                        }
                    }
                }
                if (bannerObj.optJSONObject("middle") != null) {
                    JSONArray jsArr = bannerObj.optJSONObject("middle").optJSONArray("list");
                    if (jsArr != null) {
                        int length = jsArr.length();
                        AssetsDataModel channelNewsModel;
                        if (length > 0) {
                            for (int j = 0; j < length; j++) {
                                channelNewsModel = new AssetsDataModel();
                                if (channelNewsModel.parseJson(jsArr.optJSONObject(j))) {
                                    bannerMiddle.add(channelNewsModel);
                                }
                            }
                        }
                    }
                }
                if (bannerObj.optJSONObject("right") != null) {
                    JSONArray jsArr = bannerObj.optJSONObject("right").optJSONArray("list");
                    if (jsArr != null) {
                        int length = jsArr.length();
                        AssetsDataModel channelNewsModel;
                        if (length > 0) {
                            for (int j = 0; j < length; j++) {
                                channelNewsModel = new AssetsDataModel();
                                if (channelNewsModel.parseJson(jsArr.optJSONObject(j))) {
                                    bannerRight.add(channelNewsModel);
                                }
                            }
                        }
                    }
                }
            }
            // 解析Body字段
            if (bodyObj != null) {
                // body.list entries fill bodyList under the same keep-only-if-parsed rule as the
                // banners.
                JSONArray jsArr = bodyObj.optJSONArray("list");
                if (jsArr != null) {
                    int length = jsArr.length();
                    AssetsDataModel assetsDataModel;
                    if (length > 0) {
                        for (int j = 0; j < length; j++) {
                            assetsDataModel = new AssetsDataModel();
                            if (assetsDataModel.parseJson(jsArr.optJSONObject(j))) {
                                bodyList.add(assetsDataModel);
                            }
                        }
                    }
                }
            }
            return true;
        }

        return false;
    }

    /**
     * The getters return the model's own list objects, so changes made through them change this
     * model.
     */
    public List<AssetsDataModel> getBannerRight() {
        return bannerRight;
    }

    public List<AssetsDataModel> getBannerLeft() {
        return bannerLeft;
    }

    public List<AssetsDataModel> getBannerMiddle() {
        return bannerMiddle;
    }

    public List<AssetsDataModel> getBodyList() {
        return bodyList;
    }

    public List<AssetsDataModel> getBannerList() {
        return bannerList;
    }
}
