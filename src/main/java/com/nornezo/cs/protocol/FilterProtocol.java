/*
 * Fetches filter data for a URL and reports a parsed FilterModel through
 * SearchProtocol.ProtocolCallbackBase.
 */
package com.nornezo.cs.protocol;

import com.nornezo.cs.model.FilterModel;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

public class FilterProtocol extends BaseProtocol {
    public void fetch(String url, final SearchProtocol.ProtocolCallbackBase callback) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int state, String url, JSONObject json) {
                // Success depends only on FilterModel.from accepting the reply; the state value is
                // ignored, and a null reply or a rejected parse reports false with a reason string
                // and no model.
                if (json == null) {
                    callback.onProtocolCallback(false, "protocol return data is null", null);
                } else {
                    FilterModel filterModel = new FilterModel();
                    if (filterModel.from(json)) {
                        callback.onProtocolCallback(true, null, filterModel);
                    } else {
                        callback.onProtocolCallback(false,"parser result data fail", null);
                    }
                }
            }
        });
    }
}
