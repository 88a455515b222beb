package com.nornezo.ad.changjing;

import org.json.JSONObject;

/**
 * Result of a ChangJing (scene) ad query.
 */
public interface ChangJingParseListen {
    void onComplete(JSONObject data);

    void onFaile();

    void onCancle();
}
