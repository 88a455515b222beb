package com.nornezo.authsdk.entity;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UPM answer parsed from the response body; a code other than 0 is a refusal.
 */
public class YoukuInfo extends ObjectBase {
    public String youkuId;

    @Override
    public void createFromResponse(String response) throws DataFetchException {
        try {
            JSONObject root = new JSONObject(response);
            int code = root.optInt("code", -1);
            if (code != 0) {
                throw new DataFetchException(code, root.optString("description"));
            }
            youkuId = root.optString("youkuId");
        } catch (JSONException e) {
            throw new DataFetchException(3, null);
        }
    }
}
