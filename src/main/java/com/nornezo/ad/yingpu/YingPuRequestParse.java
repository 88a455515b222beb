/*
 * Fetches a URL as text and reports it to a YingPuParseListen as a JSONObject, with a way to drop
 * the result. A successful response goes to onPostExecute unless destroyParse was called first, in
 * which case onCancle is reported instead. A failed fetch reports onFaile whether or not the
 * request was destroyed.
 */
package com.nornezo.ad.yingpu;

import android.util.Log;

import com.nornezo.ad.vast.util.OkADUtil;

import org.json.JSONObject;

public class YingPuRequestParse {
	public YingPuRequestParse(YingPuParseListen listener) {
		this.listener = listener;
	}
	
	private boolean destroyed = false;
	YingPuParseListen listener;
	
	public void parse(String url) {
		final String fUrl = url.trim();
		OkADUtil.getInstance().asynAdGetString(fUrl, new OkADUtil.StringResult() {
			@Override
			public void onResponseSuccess(String response) {
				Log.d("YingPuRequestParse", "onResponseSuccess");
				if(!destroyed) {
					onPostExecute(response);
				} else {
					if (listener != null)
						listener.onCancle();
				}
			}
			
			@Override
			public void onResponseFailed() {
				if(listener != null){
					listener.onFaile();
				}
			}
		});
	}
	
	/**
	 * A null body, or text that is not a JSON object, both end in onFaile.
	 */
	public void onPostExecute(String avd) {
		if (avd == null) { // fail
			if (listener != null)
				listener.onFaile();
			return;
		}
		try {
			JSONObject result = new JSONObject(avd);
			//complete
			if (listener != null)
				listener.onComplete(result);
			return;
		} catch (Exception e) {
			if (listener != null)
				listener.onFaile();
		}
	}
	
	/**
	 * Only sets the flag that the success callback checks; the fetch itself is left running.
	 */
	public void destroyParse() {
		destroyed = true;
	}
}
