/*
 * Fetches the hot list and parses it into a RecommendModel, the same model type RecommendProtocol
 * uses, reporting through ProtocolCallbackBase.
 */
package com.nornezo.cs.protocol;

import com.nornezo.cs.model.RecommendModel;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

public class HotProtocol extends BaseProtocol {
    public void fetch(String url, final SearchProtocol.ProtocolCallbackBase callback) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int state, String url, JSONObject json) {
                // Only a null reply or a failed RecommendModel.from counts as failure; state is
                // ignored, and on success the reason is null.
                if (json == null) {
                    callback.onProtocolCallback(false, "protocol return data is null", null);
                } else {
                	RecommendModel model = new RecommendModel();
                    if (model.from(json)) {
                        callback.onProtocolCallback(true, null, model);
                    } else {
                        callback.onProtocolCallback(false, "parser result data fail", null);
                    }
                }
            }
        });
    }
}
