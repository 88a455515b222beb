/*
 * Keeps at most one reference to each Alipay task in static fields and decides when to start or
 * stop them. Each start method creates a fresh task, since an AsyncTask runs only once, and
 * ignores the call while the previous task is RUNNING. The stop and clear methods cancel with
 * interruption and drop the reference. AliPayApiRequestTask calls queryAuthState itself once a QR
 * URL is found.
 */
package com.yunos.tvbuyview.alipay;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.zalriria.common.util.TvBuyLog;

/**
 * AliPayQr management.
 *
 */
public class AliPayQRManager {

    private static AliPayApiRequestTask mQrTask;
    private static AliPayAuthQueryTask mQueryTask;
    private static AliPayFirstAuthQueryTask mFirstAuthTask;
    private static AliPayPayTask mPayTask;

    private static String TAG = AliPayQRManager.class.getName();
    /**
     * start request Image task.
     * @param v view showing the QR code
     */
    public static void displayAuthQRImage(ImageView v, String outTradeId, String accountNo) {
        // A call made while the previous task is RUNNING is ignored, along with its view, trade id
        // and account; a PENDING or FINISHED task is replaced.
        if (mQrTask == null || mQrTask.getStatus() != AsyncTask.Status.RUNNING) {
            mQrTask = new AliPayApiRequestTask(v, outTradeId, accountNo);
            mQrTask.execute();
        }
    }

    /**
     * query auth state.
     */
    public static void queryAuthState() {
        TvBuyLog.e(TAG, "queryAuthState  --" + "-->");
        if (mQueryTask == null || mQueryTask.getStatus() != AsyncTask.Status.RUNNING) {
            mQueryTask = new AliPayAuthQueryTask();
            mQueryTask.execute();
        }
    }

    /**
     * query First auth state.
     */
    public static void queryFirstAuthState() {
        if (mFirstAuthTask == null || mFirstAuthTask.getStatus() != AsyncTask.Status.RUNNING) {
            mFirstAuthTask = new AliPayFirstAuthQueryTask();
            mFirstAuthTask.execute();
        }
    }

    /**
     * stop first auth state task.
     */
    public static void stopFirstAuthTask() {
        // A finished task is left in place; any other is cancelled, which interrupts its worker
        // thread, and then forgotten.
        if (mFirstAuthTask != null && mFirstAuthTask.getStatus() != AsyncTask.Status.FINISHED) {
            mFirstAuthTask.cancel(true);
            mFirstAuthTask = null;
        }
    }

    /**
     * stop auth state task.
     */
    public static void stopAuthStateTask() {
        if (mQueryTask != null && mQueryTask.getStatus() != AsyncTask.Status.FINISHED) {
            mQueryTask.cancel(true);
            mQueryTask = null;
        }
    }

    /**
     * clear auth Image task.
     */
    public static void clearDisplayAuthQRImage() {
        // Cancels the QR and polling tasks whatever their status; the first-auth and pay tasks are
        // not touched.
        if (mQrTask != null) {
            mQrTask.cancel(true);
            mQrTask = null;
        }
        if (mQueryTask != null) {
            mQueryTask.cancel(true);
            mQueryTask = null;
        }
    }


    /**
     * start pay task.
     * @param tradeId  trade id
     */
    public static void pay(String tradeId) {
        if (mPayTask == null || mPayTask.getStatus() != AsyncTask.Status.RUNNING) {
            mPayTask = new AliPayPayTask(tradeId);
            mPayTask.execute();
        }
    }
}
