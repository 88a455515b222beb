/*
 * Parses a JSON reply into a list of Entity items taken from its planAndCategoryBOs array, keeping
 * the reply's code and description. A nonzero code throws DataFetchException with those values,
 * and a missing array or malformed JSON throws code 3.
 */
package com.nornezo.authsdk.entity;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderPlan extends ObjectBase {

    private int code;
    private String description;
    private List<Entity> list;

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns null before a successful parse, or when parsing stopped before the list was created.
     */
    public List<Entity> getList() {
        return list;
    }

    @Override
    public void createFromResponse(String response) throws DataFetchException {
        try {
            JSONObject rootJson = new JSONObject(response);
            // Code and description are stored before the check, so they stay readable even after
            // the failure is thrown. A missing code defaults to -1.
            code = rootJson.optInt("code", -1);
            description = rootJson.optString("description");
            if (code != 0) {
                throw new DataFetchException(code, description);
            }
            JSONArray dataJson = rootJson.optJSONArray("planAndCategoryBOs");
            if (dataJson == null) {
                throw new DataFetchException(3, null);
            }
            // A fresh list on each parse replaces any earlier result rather than appending to it.
            list = new ArrayList<>();
            int count = dataJson.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonItem = dataJson.optJSONObject(i);
                Entity item = new Entity();
                item.objectBizId = jsonItem.optString("objectBizId");
                item.objectName = jsonItem.optString("objectName");
                // Missing numeric fields default to 0 through optLong and optInt.
                item.expireTime = jsonItem.optLong("expireTime");
                item.type = jsonItem.optInt("type");
                item.adFree = jsonItem.optInt("adFree");
                list.add(item);
            }
        } catch (JSONException e) {
            throw new DataFetchException(3, null);
        }
    }

    public static class Entity {
        public String objectBizId;
        public String objectName;
        public long expireTime;
        public int type;
        public int adFree;
    }
}
