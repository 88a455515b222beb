/*
 * Keeps a static registry of QR login listeners and fans each login event out to them. Listeners
 * are held through weak references, so registering one does not keep it alive, and a collected
 * listener is skipped when events are sent. Every method synchronizes on the class, so
 * registering, unregistering and broadcasting never interleave.
 */
package com.yunos.tvbuyview.request;

import com.ali.auth.third.core.model.Session;
import com.zalriria.common.util.TvBuyLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class QRTaskListener {

	/**
	 * Keyed by the decimal string of hashCode(). Two listeners with equal hash codes share one
	 * slot, and a cleared reference stays in the map until it is unregistered.
	 */
	private static HashMap<String, WeakReference<QRResultListener>> listeners = new HashMap<String, WeakReference<QRResultListener>>();

	public static interface QRResultListener {
		public void onQRLoginSuccess(Session session);

		public void onQRScanCodeSuccess(int code, String message);

		public void onQRLoginFailure(int code, String message);

		public void onRefreshQRCode(int code, String message);

	}

	public static synchronized void notifyQRLoginSuccess(Session session) {
		for (WeakReference<QRResultListener> weakReference : listeners.values()) {
			TvBuyLog.e("QRTaskListener", "notifyQRLoginSuccess");
			QRResultListener listener = weakReference.get();
			if (listener != null) {
				listener.onQRLoginSuccess(session);
			}
		}
	}

	public static synchronized void notifyQRScanCodeSuccess(int code, String message) {
		for (WeakReference<QRResultListener> weakReference : listeners.values()) {
			if (weakReference.get() != null) {
				weakReference.get().onQRScanCodeSuccess(code, message);
			}
		}
	}

	public static synchronized void notifyQRLoginFail(int code, String message) {
		for (WeakReference<QRResultListener> weakReference : listeners.values()) {
			if (weakReference.get() != null) {
				weakReference.get().onQRLoginFailure(code, message);
			}
		}
	}

	public static synchronized void notifyRefreshQRCode(int code, String message) {
		for (WeakReference<QRResultListener> weakReference : listeners.values()) {
			if (weakReference.get() != null) {
				weakReference.get().onRefreshQRCode(code, message);
			}
		}
	}

	public static synchronized void registerQRListener(QRResultListener qrResultListener) {
		listeners.put("" + qrResultListener.hashCode(), new WeakReference<QRResultListener>(qrResultListener));
	}

	public static synchronized void unregisterQRListener(QRResultListener qrResultListener) {
		// Removes by hash code, so it needs the registered object, or one whose hash code is
		// equal.
		listeners.remove("" + qrResultListener.hashCode());
	}

}
