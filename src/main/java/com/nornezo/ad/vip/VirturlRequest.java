/*
 * Fetches a URL as text and hands the result to a VirtualRequestListen as a parsed JSONObject.
 * parse starts the asynchronous fetch through OkADUtil, and a successful response goes to
 * onPostExecute, which parses it and calls onComplete. A network failure, a null body or text that
 * cannot be parsed all end in onFail.
 */
package com.nornezo.ad.vip;

import com.nornezo.ad.vast.util.AsyncRequestListener;
import com.nornezo.ad.vast.util.OkADUtil;

import org.json.JSONObject;

public class VirturlRequest implements AsyncRequestListener {

	public VirturlRequest(VirtualRequestListen listener) {
		this.listener = listener;
	}
	
	VirtualRequestListen listener;
	
	/**
	 * url must be non-null, because it is trimmed before the request is made.
	 */
	public void parse(String url) {
		final String fUrl = url.trim();
		OkADUtil.getInstance().asynAdGetString(fUrl, new OkADUtil.StringResult() {
			@Override
			public void onResponseSuccess(String response) {
				onPostExecute(response);
			}
			
			@Override
			public void onResponseFailed() {
				if(listener != null){
					listener.onFail();
				}
			}
		});
	}

	@Override
	public void onPostExecute(Object avd) {
		if (avd == null) { // fail
			if (listener != null)
				listener.onFail();
			return;
		}
		try {
			String str = (String) avd;
			JSONObject result = new JSONObject(str);
			//complete
			if (listener != null)
				listener.onComplete(result);
			return;
		} catch (Exception e) {
			if (listener != null)
				listener.onFail();
		}
	}
	
	@Override
	public void onCancelled() {
		
	}

	@Override
	public void onPreExecute() {
		
	}

	@Override
	public void onProgressUpdate(Integer progress) {
		
	}
}
