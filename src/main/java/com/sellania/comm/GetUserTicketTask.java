/*
 * Fetches a user's ticket in the background and passes it to the listener. When the result carries
 * eType "true", it then starts a ReportTicketFailure task so the backend hears of the failed
 * fetch.
 */
package com.sellania.comm;

import android.os.AsyncTask;
import android.util.Log;

import com.sellania.pojo.CommStatus;
import com.sellania.pojo.Ticket;
import com.sellania.request.HttpRequest;
import com.sellania.util.PubData;
import com.sellania.util.TaskHelper;

public class GetUserTicketTask extends AsyncTask<String, Void, Ticket>{
	
	private TaskListener listener;
	
	private String TAG = "GetUserTicketTask";
	private String accountId;
	private String ticketNo;
	private String cinemaId;
	
	public GetUserTicketTask(TaskListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	protected Ticket doInBackground(String... params) {
		Ticket ticket = HttpRequest.getInstance().getTicket(params[0], params[1], params[2], params[3], params[4]);
		// These values are kept in fields for the failure report built in onPostExecute: params[1]
		// is the account, params[3] the ticket number and params[4] the cinema.
		accountId = params[1];
		ticketNo = params[3];
		cinemaId = params[4];
		return ticket;
	}
	
	@Override
	protected void onPostExecute(Ticket result) {
		// The listener is told first, so the failure report starts only after the listener
		// returns.
		listener.onGetUserTicketRespond(result);
		
		//负向统计
		if (result!=null&&result.geteType()!=null&&result.geteType().equals("true")) {
			ReportTicketFailure.TaskListener taskListener = new ReportTicketFailure.TaskListener() {
				@Override
				public void onReportTicketFailure(CommStatus status) {
					if (status!=null) {
						Log.i(TAG, "get ticket fail "+status.geteNote());
					}
				}
			};
			// The main config must be loaded to supply the report URL. The fifth report field is
			// the fixed "1", and the last two fields come from the failed result.
			String[] params_ticketf = new String[]{PubData.getInstance().getMainConfig().getReportTicketFailureUrl(),accountId,ticketNo,cinemaId,"1",result.getTicketstring(),result.geteNote()};
			TaskHelper.execute(new ReportTicketFailure(taskListener), params_ticketf);
		}
	}
	
	public interface TaskListener{
		void onGetUserTicketRespond(Ticket ticket);
	}
	
	
}
