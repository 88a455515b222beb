/*
 * Parses a filter reply into a search URL prefix and a map from filter-group name to its list of
 * choices. createFromResponse rebuilds the map on every call, checks the status code, appends
 * FITER_FIELD to the URL and fills one Condition per child filter. JSON errors are printed and
 * swallowed, leaving a partly filled map.
 */
package com.nornezo.cs.model;

import android.text.TextUtils;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterCondition extends ObjectBase implements Serializable {

    private static final String TAG = "FilterCondition";
    private static final long serialVersionUID = 1L;
    private String searchUrl;
    /**
     * Query suffix appended to the reply's jsonurl, so the stored URL ends with this parameter
     * name waiting for a value.
     */
    public final static String FITER_FIELD = "&fvalues=";

    /**
     * Non-static inner class, so each Condition keeps a reference to its enclosing
     * FilterCondition, and serializing a Condition also serializes that outer object.
     */
    public class Condition implements Serializable {
        private static final long serialVersionUID = 1L;
        private String condition;
        private String name;
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

    }

    /**
     * Keyed by group name; a later group with the same name replaces the earlier list when parsed.
     */
    private Map<String, ArrayList<Condition>> conditions;

    public Map<String, ArrayList<Condition>> getConditions() {
        return conditions;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setConditions(Map<String, ArrayList<Condition>> conditions) {
        this.conditions = conditions;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    @Override
    public void createFromResponse(String json) throws DataFetchException {
        // Created before parsing, so even a non-200 or malformed reply leaves an empty map rather
        // than null.
        conditions = new HashMap<String, ArrayList<Condition>>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            if (code != 200) {
                return;
            }
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                return;
            }
            searchUrl = data.optString("jsonurl");

            // With a missing jsonurl, optString gives an empty string, so searchUrl becomes just
            // "&fvalues="; with "a?b=1" it becomes "a?b=1&fvalues=".
            searchUrl = searchUrl + FITER_FIELD;
            JSONArray filters = data.optJSONArray("filters");
            for (int i = 0, size = filters == null ? 0 : filters.length(); i < size; i++) {
                JSONObject obj = filters.optJSONObject(i);
                String id = obj.optString("id");
                String name = obj.optString("name");
                // Groups lacking an id or a name are skipped along with their children; otherwise
                // the group id is not stored anywhere.
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
                    continue;
                }
                ArrayList<Condition> condilist = new ArrayList<FilterCondition.Condition>();
                JSONArray lists = obj.optJSONArray("childFilters");
                for (int k = 0, sizek = lists == null ? 0 : lists.length(); k < sizek; k++) {
                    JSONObject jsonObj = lists.optJSONObject(k);
                    Condition condi = new Condition();
                    condi.setId(jsonObj.optString("id"));
                    condi.setName(jsonObj.optString("name"));
                    condi.setCondition(jsonObj.optString("value"));
                    condilist.add(condi);
                }
                conditions.put(name, condilist);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
