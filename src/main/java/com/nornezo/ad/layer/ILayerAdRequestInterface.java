/*
 * Callbacks for one layer ad request: parsed JSON on completion, or a failure or cancel notice
 * without data.
 */
package com.nornezo.ad.layer;

import org.json.JSONObject;

public interface ILayerAdRequestInterface {

    public void onComplete(JSONObject response);
    public void onFaile();
    public void onCancle();

}
