package com.nornezo.authsdk.entity;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UPM answer parsed from the response body; a code other than 0 is a refusal.
 */
public class PriceInfo extends ObjectBase {
    public double mPrice;
    public double mOriginalPrice;
    public String mPlanId;
    public String mResourceId;
    // seconds the user may still watch without paying
    public long mRestTime;

    @Override
    public void createFromResponse(String response) throws DataFetchException {
        try {
            JSONObject root = new JSONObject(response);
            int code = root.optInt("code", -1);
            if (code != 0) {
                throw new DataFetchException(code, root.optString("description"));
            }
            mPrice = root.optDouble("price", -1);
            mOriginalPrice = root.optDouble("originalPrice", -1);
            mPlanId = root.optString("planId");
            mResourceId = root.optString("resourceId");
            mRestTime = root.optLong("restTime");
        } catch (JSONException e) {
            throw new DataFetchException(3, null);
        }
    }

    public double getPrice() {
        return mPrice;
    }

    public double getOriginalPrice() {
        return mOriginalPrice;
    }

    public long getRestTime() {
        return mRestTime;
    }
}
