/*
 * Uploads one record off the caller's thread. doInBackground passes its first two params, the
 * payload and the ad flag, to HttpBehaviorAnalysis, then fires the callback so the worker can
 * dispatch the next record.
 */
package com.sellania.cinema.analysis;

import android.os.AsyncTask;

public class UserBehaviorAnalysisTask extends AsyncTask<String, Void, Void> {

	public interface OnTaskFinishCallback{
		void onFinish();
	}
	
	private OnTaskFinishCallback callback;
	
	public UserBehaviorAnalysisTask(OnTaskFinishCallback callback) {
		this.callback = callback;
	}
	
	@Override
	protected Void doInBackground(String... params) {
		HttpBehaviorAnalysis.instance().asyncLoadXmlBuf(params[0],params[1]);
		if(callback != null){
			callback.onFinish();
		}
		return null;
	}

}
