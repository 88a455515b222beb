/*
 * Fetches filter conditions and reports them as a FilterConditionModel through
 * SearchProtocol.ProtocolCallbackBase.
 */
package com.nornezo.cs.protocol;

import com.nornezo.cs.model.FilterConditionModel;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

public class FilterConditionProtocol extends BaseProtocol {

    public void fetch(String url, final SearchProtocol.ProtocolCallbackBase callback) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int state, String url, JSONObject json) {
                // The request state is not checked: only a null reply counts as a fetch failure.
                // The envelope code is not read, so FilterConditionModel.from alone decides
                // success, and a failure always carries a reason and a null model.
                if (json == null) {
                    callback.onProtocolCallback(false, "protocol return data from server is null", null);
                } else {
                    FilterConditionModel filterModel = new FilterConditionModel();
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
