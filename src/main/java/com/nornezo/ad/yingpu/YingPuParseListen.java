package com.nornezo.ad.yingpu;

import org.json.JSONObject;

/**
 * Result of a YingPu ad query.
 */
public interface YingPuParseListen {
    void onComplete(JSONObject data);

    void onFaile();

    void onCancle();
}
