/*
 * Reports a ticket status in the background by forwarding four params to
 * HttpRequest.reportTicketStatus. The CommStatus goes to the listener.
 */
package com.sellania.comm;

import android.os.AsyncTask;

import com.sellania.pojo.CommStatus;
import com.sellania.request.HttpRequest;

public class ReportTicketStatusTask extends AsyncTask<String,Void,CommStatus> {



    public interface TaskListener{
        void onReportTicketStatus(CommStatus status);
    }

    private TaskListener listener;

    public ReportTicketStatusTask(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected CommStatus doInBackground(String... strings) {
        CommStatus status = HttpRequest.getInstance().reportTicketStatus(strings[0], strings[1], strings[2], strings[3]);
        return status;
    }

    @Override
    protected void onPostExecute(CommStatus result) {
            // Unlike ReportTicketFailure, there is no null check here, so a listener must be
            // supplied.
            listener.onReportTicketStatus(result);
    }
}
