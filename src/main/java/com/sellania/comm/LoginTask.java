/*
 * Logs a user in on a background thread. It combines four caller params with the shared request
 * type and with the KDM version and platform saved in preferences, then returns the LoginInfo to
 * the listener.
 */
package com.sellania.comm;

import android.os.AsyncTask;

import com.sellania.pojo.LoginInfo;
import com.sellania.request.HttpRequest;
import com.sellania.util.MyPref;

public class LoginTask extends AsyncTask<String, Void, LoginInfo> {

	private TaskListener listener;

	public LoginTask(TaskListener listener) {
		this.listener = listener;
	}

	@Override
	protected LoginInfo doInBackground(String... params) {
		// Missing preference values become empty strings, so login still runs before any KDM
		// version or platform has been saved.
		String app_start_id = MyPref.getInstance().getString("kdm_version", "");
		String app_start_origin = MyPref.getInstance().getString("kdm_platform", "");
		String type = HttpRequest.getInstance().getRequestXml().getType();
		LoginInfo response = HttpRequest.getInstance().Login(params[0], params[1], params[2], params[3],type, app_start_id, app_start_origin);
		return response;
	}

	@Override
	protected void onPostExecute(LoginInfo result) {
		listener.onLoginRespond(result);
	}

	public interface TaskListener {
		void onLoginRespond(LoginInfo jo);
	}

}
