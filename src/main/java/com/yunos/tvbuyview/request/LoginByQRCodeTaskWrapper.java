/*
 * Runs one QR code login check. It reads the "at" and "t" values from the JSON sent by the bridge,
 * asks LoginComponent for the login result, and turns the RPC code into a JSON reply for the page
 * plus a broadcast through QRTaskListener. Code 3000 refreshes the stored credentials and ends the
 * login, either by finishing a QrLoginActivity with a success result or by handing the session to
 * QRView's callback. Exceptions thrown while handling the response go to doWhenException, which
 * reports a 10010 failure to both the listeners and the callback.
 */
package com.yunos.tvbuyview.request;

import android.text.TextUtils;

import com.ali.auth.third.core.message.Message;
import com.ali.auth.third.core.message.MessageUtils;
import com.ali.auth.third.core.model.LoginReturnData;
import com.ali.auth.third.core.model.ResultCode;
import com.ali.auth.third.core.model.RpcResponse;
import com.ali.auth.third.core.trace.SDKLogger;
import com.ali.auth.third.login.LoginComponent;
import com.ali.auth.third.login.context.LoginContext;
import com.ali.auth.third.login.task.LoginByQrCodeTask;
import com.ali.auth.third.ui.QRView;
import com.ali.auth.third.ui.QrLoginActivity;
import com.ali.auth.third.ui.context.BridgeCallbackContext;
import com.zalriria.common.util.TvBuyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByQRCodeTaskWrapper extends LoginByQrCodeTask {
	private static final String TAG = LoginBridgeWrapper.class.getName();
	/**
	 * Held so the overrides can send replies to the page and reach the hosting activity.
	 */
	private BridgeCallbackContext mContext;

	public LoginByQRCodeTaskWrapper(BridgeCallbackContext callbackContext) {
		super(callbackContext);
		mContext = callbackContext;
	}

	@Override
	protected Void asyncExecute(String... params) {
		try {
			// Expects params[0] shaped like {"params":{"qrCodeInfo":{"at":...,"t":...}}}. If
			// either inner object is missing, nothing is sent to the callback and the method only
			// logs and returns null. Text that is not valid JSON is rethrown as an unchecked
			// exception.
			JSONObject mJsonObject = new JSONObject(params[0]);
			JSONObject mDataJsonObject = mJsonObject.optJSONObject("params");
			if (mDataJsonObject != null) {
				JSONObject mQrCodeInfoJsonObject = mDataJsonObject.optJSONObject("qrCodeInfo");
				if (mQrCodeInfoJsonObject != null) {
					String at_ = mQrCodeInfoJsonObject.optString("at");
					// optLong gives 0 when "t" is absent or not numeric, so the request still goes
					// out.
					long t_ = mQrCodeInfoJsonObject.optLong("t");

					RpcResponse<LoginReturnData> rpcResponse = LoginComponent.INSTANCE.loginByQRCode(at_, t_);
						// A null response reaches the page as a success reply with code 10010 and
						// an empty message, not through onFailure.
						if (rpcResponse == null) {
							JSONObject jobj_ = new JSONObject();
							jobj_.put("code", 10010);
							jobj_.put("message", "");
							mContext.success(jobj_.toString());
							TvBuyLog.d(TAG, "登录二维码的返参： code = 10010 ");
							return null;
						}

						try {
							int code = rpcResponse.code;
							if (!(TextUtils.isEmpty(rpcResponse.message)))
								TvBuyLog.d(TAG, "登录二维码的返参 code = " + rpcResponse.code + "message = "
										+ rpcResponse.message);

							// 3000 means the login finished. The credentials must be refreshed
							// before getSession() is read, so listeners and the callback get the
							// new session.
							if (code == 3000) {
								LoginContext.credentialService
										.refreshWhenLogin(rpcResponse.returnValue);
								QRTaskListener.notifyQRLoginSuccess(LoginContext.credentialService.getSession());
								if (mContext.getActivity() instanceof QrLoginActivity) {
									mContext.getActivity().setResult(ResultCode.SUCCESS.code);
									mContext.getActivity().finish();
								} else {
									if (QRView.mLoginCallback != null) {
										QRView.mLoginCallback.onSuccess(LoginContext.credentialService.getSession());
										// Cleared after one use so a later run does not fire the
										// same callback again.
										QRView.mLoginCallback = null;
									}
								}
							} else if (code == 14030) {
								JSONObject jobj_ = new JSONObject();
								jobj_.put("code", 4);
								jobj_.put("message", rpcResponse.message);
								mContext.success(jobj_.toString());
							} else if (code == 14031) {
								JSONObject jobj_ = new JSONObject();
								jobj_.put("code", 5);
								jobj_.put("message", rpcResponse.message);
								QRTaskListener.notifyQRScanCodeSuccess(rpcResponse.code, rpcResponse.message);
								mContext.success(jobj_.toString());
							} else if (code == 1) {
								JSONObject jobj_ = new JSONObject();
								jobj_.put("code", 10010);
								jobj_.put("message", rpcResponse.message);
								mContext.success(jobj_.toString());
								// Only code 1 tells the listeners to refresh the QR code.
								QRTaskListener.notifyRefreshQRCode(1, rpcResponse.message);
							} else {
								JSONObject jobj_ = new JSONObject();
								jobj_.put("code", code);
								jobj_.put("message", rpcResponse.message);
								mContext.success(jobj_.toString());
							}
						} catch (Throwable throwable) {
							doWhenException(throwable);
						}
					}
				}
			TvBuyLog.e(TAG, "do asyncExecute........");
			return null;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void doWhenException(Throwable throwable) {
		// Every exception is reported with the fixed code 10010 and the throwable's message, first
		// to the listeners and then to the callback's onFailure.
		Message message = MessageUtils.createMessage(10010, throwable.getMessage());
		SDKLogger.log(TAG, message, throwable);
		QRTaskListener.notifyQRLoginFail(message.code, message.message);
		mContext.onFailure(message.code, message.message);
	}

}
