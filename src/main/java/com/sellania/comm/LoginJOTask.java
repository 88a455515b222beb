/*
 * Sends a login request in the background, passing params[0] and params[1] to HttpRequest.LoginJO.
 * The raw JSONObject reply goes to the listener on the UI thread.
 */
package com.sellania.comm;

import android.os.AsyncTask;

import com.sellania.request.HttpRequest;

import org.json.JSONObject;

/**
 * 用户登陆
 */
public class LoginJOTask extends AsyncTask<String, Void, JSONObject> {
    private TaskListener listener;

    public LoginJOTask(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        return HttpRequest.getInstance().LoginJO(params[0], params[1]);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        listener.onLoginRespond(result);
    }

    public interface TaskListener {

        void onLoginRespond(JSONObject jo);
    }
}
