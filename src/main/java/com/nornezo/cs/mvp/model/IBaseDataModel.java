/*
 * Base for JSON models: parseJson keeps a non-null object for getJSON and returns whether one was
 * given.
 */
package com.nornezo.cs.mvp.model;

import org.json.JSONObject;

public class IBaseDataModel {
    private JSONObject json = null;

    public boolean parseJson(JSONObject j) {
        if (j != null) {
            json = j;
            return true;
        }
        return false;
    }

    public JSONObject getJSON() {
        return json;
    }

}
