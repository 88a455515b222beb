/*
 * Turns an asset detail response into a detail model, two URLs and a list of tags, and offers a
 * static fetch that does a GET, builds a fresh instance from each response and passes it to a
 * callback. Parsing of the data section runs only when the base class accepts the envelope in
 * super.from, and each part of the data section is optional.
 */
package com.nornezo.cs.protocol;

import com.nornezo.cs.model.AssetDetailModel;
import com.nornezo.cs.model.TagModel;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于展示影片详情
 */
public class AssetDetailProtocol extends BaseProtocol {

    private String assetTagsUrl;

    private String recommendUrl;

    private AssetDetailModel detailModel;

    private List<TagModel> tagList = new ArrayList<>();

    public interface AssetDetailFetchCallback {
        void onResult(boolean successed, AssetDetailProtocol protocol);
    }

    @Override
    public boolean from(JSONObject jsonObject) {
        // The result of the base check is returned unchanged, so a response with no "data" object
        // still returns true while the URLs and detail model stay null.
        boolean ok = super.from(jsonObject);
        if (ok) {
            JSONObject data = jsonObject.optJSONObject("data");
            JSONArray tags = null;
            JSONObject detail = null;
            if (data != null) {
                // The empty-string defaults apply only when "data" exists; without it both URLs
                // remain null.
                this.assetTagsUrl = data.optString("assetTagsUrl", "");
                this.recommendUrl = data.optString("recommendUrl", "");
                detail = data.optJSONObject("detail");
                tags = data.optJSONArray("tags");
            }
            if (detail != null) {
                detailModel = new AssetDetailModel();
                detailModel.from(detail);
            }

            // Tags are appended to the existing tagList, so calling from twice on one instance
            // adds to the list; an entry whose TagModel.from returns false is dropped.
            if (tags != null && tags.length() > 0) {
                int len = tags.length();
                for (int i = 0; i < len; i++) {
                    TagModel model = new TagModel();
                    if (model.from(tags.optJSONObject(i))) {
                        tagList.add(model);
                    }
                }
            }

        }
        return ok;
    }

    /**
     * 拉取影片详情数据并回调结果
     */
    public static void fetch(String _url,
                             final AssetDetailFetchCallback resultCallback) {
        DataFetchModule.getInstance().fetchJsonGet(_url,
                new DataFetchListener.JsonListener() {
                    @Override
                    public void onJsonGet(int what, String url, JSONObject json) {
                        if (resultCallback != null) {
                            // A what code of 0 is the only case that parses the body; any other
                            // code reports false with a null protocol.
                            if (what == 0) {
                                AssetDetailProtocol protocol = new AssetDetailProtocol();
                                protocol.from(json);
                                // The flag comes from successed(), so the callback can receive a
                                // non-null protocol together with false.
                                resultCallback.onResult(protocol.successed(), protocol);
                            } else {
                                resultCallback.onResult(false, null);
                            }
                        } else {
                            // With no callback, the response is not parsed and only a stack trace
                            // is printed.
                            try {
                                throw new Exception();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    public String getAssetTagsUrl() {
        return assetTagsUrl;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public AssetDetailModel getAssetDetailModel() {
        return detailModel;
    }

    public List<TagModel> getTagList() {
        return tagList;
    }
}
