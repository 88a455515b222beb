/*
 * Pays an order in the background by passing two params to HttpRequest.payOrder. The
 * PayOrderResult goes to the listener on the UI thread.
 */
package com.sellania.comm;

import android.os.AsyncTask;

import com.sellania.pojo.PayOrderResult;
import com.sellania.request.HttpRequest;

/**
 * 
 * 支付订单
 */
public class PayOrderTask extends AsyncTask<String, Void, PayOrderResult> {
  private TaskListener listener;

  public PayOrderTask(TaskListener listener) {
    super();
    this.listener = listener;
  }
  @Override
  protected PayOrderResult doInBackground(String... param) {
	  // Requires at least two params; fewer throw ArrayIndexOutOfBoundsException before any
	  // request is made.
	  PayOrderResult result  = HttpRequest.getInstance().payOrder(param[0], param[1]);
	  return result;
  }
  @Override
  protected void onPostExecute(PayOrderResult result) {
	 listener.onPayOrderResultRespond(result); 
  }
  /**
   * The Interface TaskListener.
   */
  public interface TaskListener{
	  
	/**
	 * On pay order result respond.
	 *
	 * @param result the result
	 */
	void onPayOrderResultRespond(PayOrderResult result);
	  
  }
  
}
