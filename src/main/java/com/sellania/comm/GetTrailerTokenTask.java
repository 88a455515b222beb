/*
 * Requests a trailer token in the background with three params. It tags the returned Ticket with
 * the ticket string from params[1], then hands it to the listener.
 */
package com.sellania.comm;

import android.os.AsyncTask;

import com.sellania.pojo.Ticket;
import com.sellania.request.HttpRequest;

/**
 * 获取预告片的token
 */
public class GetTrailerTokenTask extends AsyncTask<String,Void,Ticket>{
    private TaskListener listener;
    private String ticketString;

    public interface TaskListener {
        void onGetTrailerTokenTaskRespond(Ticket ticket);
    }

    public GetTrailerTokenTask(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected Ticket doInBackground(String... params) {
        ticketString = params[1];
        Ticket res = HttpRequest.getInstance().getTrailerToken(params[0], params[1], params[2]);
        return res;
    }

    @Override
    protected void onPostExecute(Ticket result) {
        // A null result is passed to the listener untouched.
        if (result != null) {
            result.setTicketstring(ticketString);
        }
        listener.onGetTrailerTokenTaskRespond(result);
    }
}
