/*
 * Gates every login bridge call behind a disposed flag: once dispose() has run, each bridge method
 * returns at once without calling the parent or answering the callback. Until then, calls go
 * straight to the parent, except the QR code login, which runs LoginByQRCodeTaskWrapper instead.
 */
package com.yunos.tvbuyview.request;

import com.ali.auth.third.login.bridge.LoginBridge;
import com.ali.auth.third.ui.context.BridgeCallbackContext;
import com.ali.auth.third.ui.webview.BridgeMethod;

public class LoginBridgeWrapper extends LoginBridge {

	public LoginBridgeWrapper() {
		super();
	}

	/**
	 * Set only by dispose() and never cleared, so a disposed wrapper stays inert for the rest of
	 * its life.
	 */
	private boolean disposed = false;

	public void dispose() {
		this.disposed = true;
	}

	@BridgeMethod
	public void auth(BridgeCallbackContext callback, String params) {
		if (disposed) {
			return;
		}
		super.auth(callback, params);
	}

	@BridgeMethod
	public void bindByUsername(BridgeCallbackContext callback, String params) {
		if (disposed) {
			return;
		}
		super.bindByUsername(callback, params);
	}

	@BridgeMethod
	public void unbindByUsername(BridgeCallbackContext callback, String params) {
		if (disposed) {
			return;
		}
		super.unbindByUsername(callback, params);
	}

	@BridgeMethod
	public void loginByUsername(BridgeCallbackContext callback, String params) {
		if (disposed) {
			return;
		}
		super.loginByUsername(callback, params);
	}

	@BridgeMethod
	public void loginByQrCode(BridgeCallbackContext callback, String params) {
		if (disposed) {
			return;
		}

		// The wrapped task replies to the page and also broadcasts QR events through
		// QRTaskListener; params is handed on unparsed as the task's only argument.
		new LoginByQRCodeTaskWrapper(callback).execute(params);
	}

	@BridgeMethod
	public void qrLoginConfirm(BridgeCallbackContext callback, String params) {
		if (disposed) {
			return;
		}
		super.qrLoginConfirm(callback, params);
	}

}
