package com.nornezo.ad.vip;

import org.json.JSONObject;

/**
 * Result of a VirturlRequest.
 */
public interface VirtualRequestListen {
    void onComplete(JSONObject result);

    void onFail();
}
