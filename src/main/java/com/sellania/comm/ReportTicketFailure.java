/*
 * Sends a ticket-failure report in the background using seven string params. The CommStatus goes
 * to an optional listener on the UI thread.
 */
package com.sellania.comm;

import android.os.AsyncTask;

import com.sellania.pojo.CommStatus;
import com.sellania.request.HttpRequest;

/**
 * 获取取票失败时通知后台
 */
public class ReportTicketFailure extends AsyncTask<String,Void,CommStatus> {



    public interface TaskListener{
        void onReportTicketFailure(CommStatus status);
    }

    private TaskListener listener;

    public ReportTicketFailure(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected CommStatus doInBackground(String... strings) {
        // All seven strings are forwarded in order, so callers must pass at least seven.
        CommStatus status = HttpRequest.getInstance().reportTicketFailure(strings[0], strings[1], strings[2], strings[3], strings[4], strings[5], strings[6]);
        return status;
    }

    @Override
    protected void onPostExecute(CommStatus result) {
        // A null listener is allowed: the report is still sent and the result is dropped.
        if (listener!=null) {
            listener.onReportTicketFailure(result);
        }
    }
}
