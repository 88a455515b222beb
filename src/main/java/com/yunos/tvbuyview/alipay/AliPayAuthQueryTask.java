/*
 * Polls the authorization state of this device about once a second on a background thread until it
 * reaches the complete or cancel state from ContentsConst, or the task is cancelled. It then
 * reports the result to PayTaskListener from that same thread. AliPayQRManager starts it once a QR
 * code URL is known and stops it with cancel(true).
 */
package com.yunos.tvbuyview.alipay;

import android.os.AsyncTask;

import com.ali.auth.third.core.device.DeviceInfo;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.alipay.config.AlipayConfig;
import com.yunos.tvbuyview.alipay.util.AlipaySubmit;
import com.yunos.tvbuyview.util.ContentsConst;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Poll Request Auth State Task.
 *
 */
public class AliPayAuthQueryTask extends AsyncTask<String, Integer, String> {
    private static String TAG = AliPayAuthQueryTask.class.getName();
    /**
     * Set only when the loop sees a cancellation; it keeps the listener from being called.
     */
    private boolean isCancel = false;

    @Override
    protected String doInBackground(String... strings) {
        return requestAuthState();
    }


    private String requestAuthState() {
        String sHtmlText = "";
        String auth_state = null;

        Map<String, String> sParaTemp = new HashMap<>();
        String service = "alipay.mobilesecurity.mobileauth.getauthstate";
        sParaTemp.put("service", service);
        sParaTemp.put("partner", AlipayConfig.partner);
        //参数编码字符集
        sParaTemp.put("_input_charset", AlipayConfig.input_charset);

        sParaTemp.put("target_id", DeviceInfo.deviceId);

        // 每秒轮询一次，直到授权完成、取消授权或任务被取消
        do {
            try {
                sHtmlText = AlipaySubmit.buildRequest("", "", sParaTemp);
                TvBuyLog.d(TAG, "AuthQueryTask auth response:" + sHtmlText);
                Pattern pAuthCode = Pattern.compile("<auth_state>(.+)</auth_state>");
                Matcher mAuthCode = pAuthCode.matcher(sHtmlText);
                if (mAuthCode.find()) {
                    // auth_state keeps its last parsed value across rounds; a response without the
                    // tag or a failed request leaves it unchanged.
                    auth_state = mAuthCode.group(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // cancel(true) interrupts this sleep; the exception is caught and the check below
                // then ends the loop.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (isCancelled()) {
                isCancel = true;
                break;
            }
        } while (!ContentsConst.COMPLATE_AUTH.equals(auth_state) && !ContentsConst.CANCELAUTH.equals(auth_state));

        if (ContentsConst.CANCELAUTH.equals(auth_state)) {
            // Cancelling here means onPostExecute will not run, but isCancel stays false, so the
            // listener below still receives AuthQuerySuccess with the cancel state.
            cancel(true);
        }

        if (!isCancel) {
            if (sHtmlText != null) {
                PayTaskListener.AuthQuerySuccess(auth_state, sHtmlText);
            } else {
                PayTaskListener.AuthQueryFailure("");
            }
        }
        return auth_state;
    }

    @Override
    protected void onPostExecute(final String s) {
        super.onPostExecute(s);
    }
}
