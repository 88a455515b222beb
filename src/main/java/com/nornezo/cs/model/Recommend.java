/*
 * Parses a JSON response with a code and a "data" array into a list of RecommendData items. A code
 * other than 200, including a missing code read as 0, or a missing array leaves the list
 * untouched. Invalid JSON throws DataFetchException with code 3. getPoints reports null, "null"
 * and zero values as an empty string.
 */
package com.nornezo.cs.model;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recommend extends ObjectBase {
    private static final long serialVersionUID = 1L;

    private int code;
    /**
     * Each createFromResponse call appends to this list; it is never cleared.
     */
    private List<RecommendData> data = new ArrayList<RecommendData>();

    public List<RecommendData> getData() {
        return data;
    }

    @Override
    public void createFromResponse(String content) throws DataFetchException {
        try {
            JSONObject resultObject = new JSONObject(content);
            code = resultObject.optInt("code");
            if (code != 200)
                return;

            JSONArray array = resultObject.optJSONArray("data");
            if (null == array)
                return;
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject itemObject = array.optJSONObject(i);
                // Keys missing from an item are read by optString as empty text, so a sparse item
                // still gives a full record.
                RecommendData o = new RecommendData();
                o.setCatId(itemObject.optString("catId"));
                o.setCmark(itemObject.optString("cmark"));
                o.setId(itemObject.optString("id"));
                o.setJsonUrl(itemObject.optString("jsonUrl"));
                o.setLayout(itemObject.optString("layout"));
                o.setPicUrl(itemObject.optString("picUrl"));
                o.setSummary(itemObject.optString("summary"));
                o.setTitle(itemObject.optString("title"));
                o.setTraceid(itemObject.optString("traceid"));
                o.setPoints(itemObject.optString("points"));

                data.add(o);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new DataFetchException(3, "json解析出错");
        }
    }


    /**
     * One recommended entry. Every field starts as empty text, but the constructors and setters
     * store whatever they are given, null included.
     */
    public static class RecommendData {

        private String catId = "";
        private String cmark = "";
        private String id = "";
        private String jsonUrl = "";
        private String layout = "";
        private String picUrl = "";
        private String summary = "";
        private String title = "";
        private String traceid = "";
        private String points = "";

        public RecommendData(){}

        /**
         * Fills only the picture, title and points; the other fields keep their empty defaults.
         */
        public RecommendData(String picUrl,String title,String points){
            this.picUrl = picUrl;
            this.title = title;
            this.points = points;
        }

        public RecommendData(String catId, String cmark, String id,
                             String jsonUrl, String layout, String picUrl, String summary,
                             String title, String traceid, String points) {
            this.catId = catId;
            this.cmark = cmark;
            this.id = id;
            this.jsonUrl = jsonUrl;
            this.layout = layout;
            this.picUrl = picUrl;
            this.summary = summary;
            this.title = title;
            this.traceid = traceid;
            this.points = points;
        }


        public String getCatId() {
            return catId;
        }

        public void setCatId(String catId) {
            this.catId = catId;
        }

        public String getCmark() {
            return cmark;
        }

        public void setCmark(String cmark) {
            this.cmark = cmark;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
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

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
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

        public String getTraceid() {
            return traceid;
        }

        public void setTraceid(String traceid) {
            this.traceid = traceid;
        }

        /**
         * Null and any-case "null" are replaced by "" and written back to the field. The values
         * "0" and "0.0" come back as "" but stay stored unchanged. For example, "NULL" gives "",
         * "0.0" gives "" and "12" gives "12".
         */
        public String getPoints() {
            if (points == null) {
                points = "";
            }

            if (points.equalsIgnoreCase("null")) {
                points = "";
            }

            if ("0".equals(points)) {
                return "";
            }

            if ("0.0".equals(points)) {
                return "";
            }

            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

    }
}
