package com.yunos.tvbuyview.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Values found by a path of keys in a JSON text, e.g. ("jhs", "data", "started", "price"). */
public class JsonUtil {

    /** The text at the end of the path, or "" when the path does not lead to a value. */
    public static String getString(String json, String... path) {
        try {
            Object node = new JSONObject(json);
            for (String key : path) {
                if (!(node instanceof JSONObject)) {
                    return "";
                }
                node = ((JSONObject) node).opt(key);
            }
            return node == null || node == JSONObject.NULL ? "" : String.valueOf(node);
        } catch (Exception e) {
            return "";
        }
    }

    /** The last key's text in each element of the array the rest of the path leads to. */
    public static List<String> getStringList(String json, String... path) {
        List<String> result = new ArrayList<String>();
        try {
            Object node = new JSONObject(json);
            for (int i = 0; i < path.length - 1; i++) {
                if (!(node instanceof JSONObject)) {
                    return result;
                }
                node = ((JSONObject) node).opt(path[i]);
            }
            if (node instanceof JSONArray) {
                JSONArray array = (JSONArray) node;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject element = array.optJSONObject(i);
                    if (element != null && element.has(path[path.length - 1])) {
                        result.add(element.optString(path[path.length - 1]));
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }
}
