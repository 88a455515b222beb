/*
 * Loads the main configuration over the network in the background and hands it to the listener on
 * the UI thread through onMainConfigLoaded.
 */
package com.sellania.comm;

import android.os.AsyncTask;

import com.sellania.pojo.MainConfig;
import com.sellania.request.HttpRequest;

public class GetMainConfigTask extends AsyncTask<String, Void, MainConfig>{

	private final String TAG = GetMainConfigTask.class.getSimpleName();
	private TaskListener listener;

	public GetMainConfigTask(TaskListener listener) {
		this.listener = listener;
	}
	@Override
	protected MainConfig doInBackground(String... params) {
		// Any params given to execute are ignored, because the request needs no input from the
		// caller.
		MainConfig config = HttpRequest.getInstance().getMainConfigInfo();
		return config;
	}

	@Override
	protected void onPostExecute(MainConfig result) {
		listener.onMainConfigLoaded(result);
	}
	
	public interface TaskListener{
		void onMainConfigLoaded(MainConfig mainConfig);
	}

}
