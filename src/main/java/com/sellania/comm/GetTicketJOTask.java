/*
 * Posts two caller strings to a partner sync_ticket endpoint in the background and returns the raw
 * JSON reply to the listener. The endpoint is chosen from GoliveApp.isBusiness and
 * HttpRequest.DEVELOP.
 */
package com.sellania.comm;

import android.os.AsyncTask;

import com.sellania.business.GoliveApp;
import com.sellania.request.HttpRequest;

import org.json.JSONObject;

/**
 * 外部兑换码
 */
public class GetTicketJOTask extends AsyncTask<String,Void, JSONObject> {
    private TaskListener listener;

    public interface TaskListener {
        void onGetTicket(JSONObject respondInfo);
    }

    public GetTicketJOTask(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        String url;
        // Business builds use the first URL and ignore DEVELOP; only non-business builds switch
        // between the other two URLs on that flag.
        if (GoliveApp.isBusiness()) {//商业版
            url = "http://api.example/tvapi/partner/sync_ticket.action";
        } else {
            if (HttpRequest.DEVELOP) {
                url = "http://203.0.113.10:7089/tvapi/partner/sync_ticket.action";
            } else {
                url = "http://api-test.example:8089/tvapi/partner/sync_ticket.action";
            }
        }
        // Needs two params, which are forwarded after the chosen URL.
        JSONObject jo = HttpRequest.getInstance().getTicketJO(url, strings[0], strings[1]);
        return jo;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        listener.onGetTicket(result);
    }
}
