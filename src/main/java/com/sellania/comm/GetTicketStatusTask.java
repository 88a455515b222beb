/*
 * Queries a ticket's status in the background. Before passing the returned Ticket to the listener,
 * it stamps the Ticket with the ticket string that was queried.
 */
package com.sellania.comm;

import android.os.AsyncTask;

import com.sellania.pojo.Ticket;
import com.sellania.request.HttpRequest;

public class GetTicketStatusTask extends AsyncTask<String, Void, Ticket>{

	private TaskListener listener;
	private String ticketString;

	public GetTicketStatusTask(TaskListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	protected Ticket doInBackground(String... params) {
		// The ticket string is saved in a field because onPostExecute only receives the result.
		// AsyncTask finishes doInBackground before calling onPostExecute, so the value is set in
		// time.
		ticketString = params[1];
		Ticket res = HttpRequest.getInstance().getTicketStatus(params[0], params[1]);
		return res;
	}

	@Override
	protected void onPostExecute(Ticket result) {
		if (result!=null) {
			result.setTicketstring(ticketString);
		}
		listener.onGetTicketStatusTaskRespond(result);
	}
	
	public interface TaskListener{
		void onGetTicketStatusTaskRespond(Ticket ticket);
	}
}
