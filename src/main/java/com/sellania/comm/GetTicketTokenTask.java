/*
 * Requests a ticket token in the background, forwarding four params. It tags the returned Ticket
 * with the ticket string from params[1] before handing it to the listener.
 */
package com.sellania.comm;

import android.os.AsyncTask;

import com.sellania.pojo.Ticket;
import com.sellania.request.HttpRequest;

public class GetTicketTokenTask extends AsyncTask<String, Void, Ticket> {

    private TaskListener listener;
    private String ticketString;

    public GetTicketTokenTask(TaskListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected Ticket doInBackground(String... params) {
        ticketString = params[1];
        Ticket res = HttpRequest.getInstance().getTicketToken(params[0],
                params[1], params[2], params[3]);
        return res;
    }

    @Override
    protected void onPostExecute(Ticket result) {
        // A null result skips the tagging but still reaches the listener, so listeners must handle
        // null.
        if (result != null) {
            result.setTicketstring(ticketString);
        }
        listener.onGetTicketTokenTaskRespond(result);
    }

    public interface TaskListener {
        void onGetTicketTokenTaskRespond(Ticket ticket);
    }


}
