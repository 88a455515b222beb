/*
 * Reports a ticket's status in the background to the partner endpoint taken from the main config.
 * The JSON reply goes to an optional listener.
 */
package com.sellania.comm;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sellania.business.GoliveApp;
import com.sellania.request.HttpRequest;
import com.sellania.util.PubData;

import org.json.JSONObject;

/**
 * 外部兑换码
 */
public class ReportTicketStatusJOTask extends AsyncTask<String,Void, JSONObject> {
    private TaskListener listener;

    public interface TaskListener {
        void onReportTicketFailure(JSONObject respondInfo);
    }

    public ReportTicketStatusJOTask(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        // Requires the shared main config to be loaded before this task runs.
        String url = PubData.getInstance().getMainConfig().getHaier_ticketStatus();
        // The fallback URL applies only to business builds whose configured URL is empty. A
        // non-business build passes an empty or null URL through unchanged.
        if (TextUtils.isEmpty(url)&&GoliveApp.isBusiness()) {
            url = "http://api-test.example:8089/tvapi/partner/sync_ticketStatus.action";
        }
        JSONObject respond = HttpRequest.getInstance().reportTicketStatusJo(url,strings[0]);
        return respond;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (listener!=null) {
            listener.onReportTicketFailure(result);
        }
    }
}
