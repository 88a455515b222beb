/*
 * Asks the backend for the KDM server version in the background, forwarding three string params.
 * The KDMServerVersion result goes to the listener on the UI thread.
 */
package com.sellania.comm;

import android.os.AsyncTask;

import com.sellania.pojo.KDMServerVersion;
import com.sellania.request.HttpRequest;

public class GetKDMServerVersion  extends AsyncTask<String, Void, KDMServerVersion>{
	
	private TaskListener listener;
	
	public GetKDMServerVersion(TaskListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected KDMServerVersion doInBackground(String... params) {
		// Requires at least three params, which are passed straight through to
		// HttpRequest.getKDMServerVersion.
		KDMServerVersion res = HttpRequest.getInstance().getKDMServerVersion(params[0], params[1], params[2]);
		return res;
	}
	
	@Override
	protected void onPostExecute(KDMServerVersion result) {
		listener.onGetKDMServerVersionRespond(result);
	}
	
	/**
	 * The Interface TaskListener.
	 */
	public interface TaskListener{
		
		/**
		 * On get KDM server version respond.
		 *
		 * @param kdmServerVersion the kdmServerVersion
		 */
		void onGetKDMServerVersionRespond(KDMServerVersion kdmServerVersion);
	}
}
