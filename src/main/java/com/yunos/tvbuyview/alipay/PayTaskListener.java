package com.yunos.tvbuyview.alipay;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registry that hands the Alipay task results (authorisation state, payment result) to the pay pages. The
 * pages are held weakly and keyed by their hash code.
 */
public class PayTaskListener {
    private static final HashMap<String, WeakReference<PayTaskResultListener>> listeners = new HashMap<String, WeakReference<PayTaskResultListener>>();

    public interface PayTaskResultListener {
        void onAuthQuerySuccess(String status, String response);

        void onAuthQueryFailure(String reason);

        void onPayResultSuccess(String result, String response);
    }

    private static synchronized ArrayList<PayTaskResultListener> alive() {
        ArrayList<PayTaskResultListener> list = new ArrayList<PayTaskResultListener>();
        for (WeakReference<PayTaskResultListener> ref : listeners.values()) {
            if (ref.get() != null) {
                list.add(ref.get());
            }
        }
        return list;
    }

    public static void AuthQuerySuccess(String status, String response) {
        for (PayTaskResultListener l : alive()) {
            l.onAuthQuerySuccess(status, response);
        }
    }

    public static void AuthQueryFailure(String reason) {
        for (PayTaskResultListener l : alive()) {
            l.onAuthQueryFailure(reason);
        }
    }

    public static void PayResultSuccess(String result, String response) {
        for (PayTaskResultListener l : alive()) {
            l.onPayResultSuccess(result, response);
        }
    }

    public static synchronized void registerQRListener(PayTaskResultListener listener) {
        listeners.put("" + listener.hashCode(), new WeakReference<PayTaskResultListener>(listener));
    }

    public static synchronized void unregisterQRListener(PayTaskResultListener listener) {
        listeners.remove("" + listener.hashCode());
    }
}
