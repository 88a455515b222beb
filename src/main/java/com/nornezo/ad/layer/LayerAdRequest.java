/*
 * Fetches a URL as a string through OkADUtil and turns the response into a JSONObject for the
 * listener. A success goes to onPostExecute, which parses it. A network failure, null result or
 * parse error calls onFaile instead.
 */
package com.nornezo.ad.layer;

import com.nornezo.ad.vast.util.AsyncRequestListener;
import com.nornezo.ad.vast.util.OkADUtil;

import org.json.JSONObject;

public class LayerAdRequest implements AsyncRequestListener {

    /**
     * May be null; every callback checks it before use.
     */
    ILayerAdRequestInterface listener;

    public LayerAdRequest(ILayerAdRequestInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {


    }

    public void parse(String url) {

        // url must be non-null; leading and trailing whitespace is removed before the request.
        OkADUtil.getInstance().asynAdGetString(url.trim(), new OkADUtil.StringResult() {
            @Override
            public void onResponseSuccess(String ret) {
                LayerAdRequest.this.onPostExecute(ret);
            }

            @Override
            public void onResponseFailed() {
                if (listener != null) {
                    listener.onFaile();
                }
            }
        });

    }

    @Override
    public void onPostExecute(Object result) {

        if (result == null) {
            if (listener != null) {
                listener.onFaile();
            }
            return;
        }
        JSONObject jsonObject;
        try {
            // A non-String result fails the cast and invalid JSON fails the parse, and both reach
            // the catch and call onFaile.
            String str = (String) result;
            jsonObject = new JSONObject(str);
            if (listener != null) {
                listener.onComplete(jsonObject);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFaile();
            }
            return;
        }
    }

    @Override
    public void onProgressUpdate(Integer progress) {

    }

    @Override
    public void onCancelled() {
    }
}
