/*
 * Performs one asynchronous GET through OkADUtil, parses the body as a JSON object and reports to
 * a single ChangJingParseListen. Success goes to onComplete with the parsed object; transport
 * errors, a null body or unparsable text go to onFaile; a success that arrives after destroyParse
 * goes to onCancle instead.
 */
package com.nornezo.ad.changjing;

import android.util.Log;

import com.nornezo.ad.vast.util.OkADUtil;

import org.json.JSONObject;

public class ChangJingADRequest {

    ChangJingParseListen listener;	//回调
    /**
     * Only read when a success arrives; a failed response still reports onFaile after
     * destroyParse.
     */
    private boolean destroyed = false;

    public ChangJingADRequest(ChangJingParseListen listen) {
        this.listener = listen;
    }
    //执行请求
    public void parse(String url) {
        StringBuilder vastUrl = new StringBuilder();
        // A null url throws NullPointerException here, before any request is sent.
        vastUrl.append(url.trim());
        //执行请求
        OkADUtil.getInstance().asynAdGetString(vastUrl.toString(), new OkADUtil.StringResult() {
            @Override
            public void onResponseSuccess(String response) {
                Log.d("ChangJingADRequest", "onResponseSuccess");
                if (!destroyed) {
                    onPostExecute(response);
                } else {
                    if (listener != null) {
                        listener.onCancle();
                    }
                }
            }

            @Override
            public void onResponseFailed() {
                if (listener != null) {
                    listener.onFaile();
                }
            }
        });
    }

    //放在请求完成之后
    public void onPostExecute(Object result) {
        if (result == null) {
            if (listener != null) {
                listener.onFaile();
            }
            return;
        }
        // A non-string result or text that is not a JSON object throws inside this block and is
        // reported as onFaile.
        try {
            String ret = (String) result;
            JSONObject baseJsonObject = new JSONObject(ret);
            if (listener != null) {
                listener.onComplete(baseJsonObject);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFaile();
            }
        }
    }

    public void destroyParse() {
        destroyed = true;
    }
}
