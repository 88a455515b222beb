/*
 * Creates a user order off the UI thread. doInBackground forwards seven strings, in order, to
 * HttpRequest.createUserOrder, and onPostExecute passes the resulting Order unchanged to the
 * listener on the UI thread.
 */
package com.sellania.comm;

import android.os.AsyncTask;

import com.sellania.pojo.Order;
import com.sellania.request.HttpRequest;

public class CreateOrderTask extends AsyncTask<String, Void, Order>{
	
	private TaskListener listener;
	
	public CreateOrderTask(TaskListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected Order doInBackground(String... params) {
		// Needs at least seven params; fewer throw ArrayIndexOutOfBoundsException on the worker
		// thread.
		Order order = HttpRequest.getInstance().createUserOrder(params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
		return order;
	}
	
	@Override
	protected void onPostExecute(Order result) {
		listener.onCreateOrderRespond(result);
	}
	
	/**
	 * The Interface TaskListener.
	 */
	public interface TaskListener{
		
		/**
		 * On create order respond.
		 *
		 * @param order the order
		 */
		void onCreateOrderRespond(Order order);
	}
}
