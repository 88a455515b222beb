/*
 * Fetches search configuration and reports it as a SearchConfigModel through
 * SearchProtocol.ProtocolCallbackBase.
 */
package com.nornezo.cs.protocol;

import com.nornezo.cs.model.SearchConfigModel;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

public class SearchConfigProtocol extends BaseProtocol {
	/**
	 * Each call starts its own request and builds a new model per reply, so this instance holds no
	 * result.
	 */
	public void fetch(String url, final SearchProtocol.ProtocolCallbackBase callback){
		DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int state, String url, JSONObject json) {
                // A null reply reports false with a reason; otherwise SearchConfigModel.from
                // decides, and the state value and envelope code are never checked.
                if(json == null){
                    callback.onProtocolCallback(false, "protocol return data is null", null);
                }else {
                    SearchConfigModel configModel = new SearchConfigModel();
                    if(configModel.from(json)){
                        callback.onProtocolCallback(true ,null, configModel);

                    }else{
                        callback.onProtocolCallback(false ,"parser result data fail", null);
                    }
                }
			}
		});
	}
	
}
