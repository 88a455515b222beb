/*
 * Runs a search request, parses the reply into a SearchModel, and defines the callback interface
 * the filter, hot, recommend and search-config protocols also use.
 */
package com.nornezo.cs.protocol;

import com.nornezo.cs.model.Model;
import com.nornezo.cs.model.SearchModel;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;

import org.json.JSONObject;

public class SearchProtocol extends BaseProtocol{

	public void fetch(String url, final ProtocolCallbackBase callback) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int state, String url, JSONObject json) {
                // Only a null reply or a rejected SearchModel.from is a failure; state is ignored.
                if(json == null){
                    callback.onProtocolCallback(false, "protocol return data is null", null);
                }else {
                    SearchModel searchModel = new SearchModel();
                    if (searchModel.from(json)) {
                        callback.onProtocolCallback(true ,null, searchModel);
                    }else{
                        callback.onProtocolCallback(false ,"parser result data fail", null);
                    }
                }

            }
        });
	}
	
	/**
	 * In every shown use, true comes with a model and a null reason, and false with a reason
	 * string and a null model.
	 */
	public interface ProtocolCallbackBase{
		public void onProtocolCallback(boolean isSuccess, String reason, Model model);
	}
}
