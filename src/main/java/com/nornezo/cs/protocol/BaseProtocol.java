/*
 * Holds the common reply envelope, a numeric code and a message, and offers a static GET helper
 * that parses the JSON reply into a caller-supplied protocol object before reporting the result.
 */
package com.nornezo.cs.protocol;

import com.nornezo.cs.model.Model;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;

import org.json.JSONObject;

public class BaseProtocol {
    public interface FetchCallback {
        void onResult(boolean successed, BaseProtocol data);
    }

    private int code;
    private String message;
    private JSONObject json = null;

    /**
     * Returns false and leaves all fields unchanged when json is null; a missing code reads as 0
     * and a missing message as empty.
     */
    public boolean from(JSONObject json) {
        if (json != null) {
            this.json = json;
            code = json.optInt("code", 0);
            message = json.optString("message", "");
            return true;
        } else {
            return false;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean successed() {
        return code == 200;
    }

    public JSONObject getJSON() {
        return json;
    }

    public static void fetch(String url, final FetchCallback callback, final BaseProtocol protocol) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int state, String url, JSONObject json) {
            	if( callback == null ){
            		WLog.e("", "callback is null");
            		return;
            	}
                // Only state 0 parses the reply, and success then also needs code 200; any other
                // state reports false with a null protocol.
                if (state == 0) {
                    protocol.from(json);
                    callback.onResult(protocol.successed(), protocol);
                } else {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Returns null here; CatProtocol overrides it to return its parsed data.
     */
    public Model getData() {
        return null;
    }
}
