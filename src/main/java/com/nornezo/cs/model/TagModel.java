/*
 * Parses a tag entry with a rate, a tag string and a list of videos, each video carrying its own
 * play URLs. Both from() methods let the superclass parse first and read their own keys only when
 * it succeeds; TagModel.from hands each items entry to a fresh VideoModel.
 */
package com.nornezo.cs.model;

import com.nornezo.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * TagModel
 */

public class TagModel extends Model {

    private int rate;
    private String tag;
    /**
     * Only appended to, so calling from() twice on one instance accumulates videos from both
     * calls.
     */
    private List<VideoModel> videoList = new ArrayList<VideoModel>();

    @Override
    public boolean from(JSONObject json) {
        boolean result = super.from(json);
        if (result) {
            rate = json.optInt("rate", 0);
            tag = json.optString("tag", "");

            //获取影片列表
            JSONArray arrayJson = json.optJSONArray("items");
            if (arrayJson != null && arrayJson.length() > 0) {
                for (int i = 0, len = arrayJson.length(); i < len; i++) {
                    VideoModel model = new VideoModel();
                    // Entries whose VideoModel.from returns false are dropped, so the list can be
                    // shorter than items.
                    if (model.from(arrayJson.optJSONObject(i))) {
                        videoList.add(model);
                    }
                }
            }
        }
        return result;
    }

    public int getRate() {
        return rate;
    }

    public String getTag() {
        return tag;
    }

    public List<VideoModel> getVideoList() {
        return videoList;
    }

    public static class VideoModel extends Model {
        private String datetime;
        private int episode;
        private int itemId;
        private String title;
        private String picUrl;
        /**
         * Accumulates across repeated from() calls in the same way as videoList.
         */
        private List<String> playUrls = new ArrayList<String>();

        @Override
        public boolean from(JSONObject json) {
            boolean result = super.from(json);
            if (result) {
                datetime = json.optString("datetime", "");
                episode = json.optInt("episode", 0);
                itemId = json.optInt("itemId", 0);
                title = json.optString("title", "");
                // Unlike the other strings here, picUrl uses optString without an explicit
                // default; a missing key still yields an empty string.
                picUrl=json.optString("picUrl");

                JSONArray array = json.optJSONArray("playUrls");
                if(array != null && array.length() > 0) {
                    for (int i = 0, len = array.length(); i < len; i++) {
                        String url = array.optString(i);
                        // Blank URLs are skipped, so playUrls holds only non-blank entries in
                        // array order.
                        if(!StringUtils.isBlank(url)) {
                            playUrls.add(url);
                        }
                    }
                }
            }
            return result;
        }

        public String getDatetime() {
            return datetime;
        }

        public int getEpisode() {
            return episode;
        }

        public int getItemId() {
            return itemId;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getPlayUrls() {
            return playUrls;
        }


        public String getPicUrl() {
            return picUrl;
        }
    }



}
