/*
 * Parses a list response into FocusNewItem entries, mapping feed keys such as "episode",
 * "itemNum", "title" and "layout" onto item fields. Only code 200 produces a list. Any other code
 * raises a DataFetchException with the server message. A body that is not JSON raises one with a
 * fixed message, both using code 3. The resulting list is read through getFocusNew.
 */
package com.nornezo.cs.model;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusNewSeries extends ObjectBase {
    private static final long serialVersionUID = 1L;
    /**
     * Stays null until a successful parse, so getFocusNew returns null before createFromResponse
     * or after a failed one.
     */
    private List<FocusNewItem> movies = null;
    private static final String TAG = FocusNewSeries.class.getSimpleName();

    public List<FocusNewItem> getFocusNew() {
        return movies;
    }

    @Override
    public void createFromResponse(String sReturn) throws DataFetchException {
        // Logs the full raw response before parsing.
        WLog.i(TAG, sReturn);
        JSONObject JSON = null;

        try {
            JSON = new JSONObject(sReturn);
            // A missing or non-numeric code reads as 0 and falls into the error branch.
            int code = JSON.optInt("code");

            if (code == 200) {
                // A fresh list is made on each successful parse, replacing any earlier result.
                movies = new ArrayList<>();
                JSONArray playLiveLisStr = JSON
                        .optJSONArray("data");
                // A missing "data" array produces an empty list, not an error.
                int Count = playLiveLisStr == null ? 0 : playLiveLisStr.length();
                for (int i = 0; i < Count; ++i) {
                    JSONObject obj = playLiveLisStr.optJSONObject(i);
                    FocusNewItem item = new FocusNewItem();
                    // "episode" becomes the current episode count and "itemNum" becomes the total,
                    // so an item with episode 12 and itemNum 40 shows 12 of 40.
                    item.setCurrentServal(obj.optInt("episode"));
                    item.setId(obj.optInt("id"));
                    item.setJsonUrl(obj.optString("jsonUrl"));
                    item.setLayoutCode(obj.optString("layout"));
                    item.setName(obj.optString("title"));
                    item.setPicUrl(obj.optString("picUrl"));
                    item.setTotalServal(obj.optInt("itemNum"));
                    movies.add(item);
                }
            } else {
                throw new DataFetchException(3, JSON.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new DataFetchException(3, "json解析出错");
        }
    }

    /**
     * A non-static inner class, so every item keeps a reference to the FocusNewSeries that created
     * it. That reference is written out together with the item when it is serialized.
     */
    public class FocusNewItem implements Serializable {

        private static final long serialVersionUID = 1L;
        private int id;
        private String jsonUrl;
        private String layoutCode;
        private int currentServal;
        private String picUrl;
        private String name;
        private int totalServal;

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

        public String getLayoutCode() {
            return layoutCode;
        }

        public void setLayoutCode(String layoutCode) {
            this.layoutCode = layoutCode;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getCurrentServal() {
            return currentServal;
        }

        public void setCurrentServal(int currentServal) {
            this.currentServal = currentServal;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTotalServal() {
            return totalServal;
        }

        public void setTotalServal(int totalServal) {
            this.totalServal = totalServal;
        }
    }
}
