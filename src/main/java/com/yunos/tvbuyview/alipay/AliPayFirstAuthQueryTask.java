/*
 * Sends one getauthstate request for this device and, in onPostExecute on the UI thread, passes
 * the parsed state and the raw response to PayTaskListener. AliPayQRManager runs it through
 * queryFirstAuthState and can stop it with stopFirstAuthTask.
 */
package com.yunos.tvbuyview.alipay;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ali.auth.third.core.device.DeviceInfo;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.alipay.config.AlipayConfig;
import com.yunos.tvbuyview.alipay.util.AlipaySubmit;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Single Request Auth State Task.
 *
 */
public class AliPayFirstAuthQueryTask extends AsyncTask<String, Integer, String> {
    /**
     * Uses AliPayAuthQueryTask's class name, so logs from both tasks share one tag.
     */
    private static final String TAG = AliPayAuthQueryTask.class.getName();

    /**
     * The raw response handed to onPostExecute. It is null when the request throws or when
     * buildRequest returned null.
     */
    private String mShtml = "";

    @Override
    protected String doInBackground(String... strings) {
        return requestAuthState();
    }

    /**
     * Returns the error text when is_success is F and the auth_state text when it is T; for
     * example, a response with <is_success>F</is_success> and <error>E</error> yields E.
     */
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

        try {
            sHtmlText = AlipaySubmit.buildRequest("", "", sParaTemp);
            TvBuyLog.d(TAG, "FirstAuthQueryTask auth response:" + sHtmlText);
            if (sHtmlText != null) {
                String is_success = "";
                Pattern pStatus = Pattern.compile("<is_success>(.+)</is_success>");
                Matcher mStatus = pStatus.matcher(sHtmlText);
                if (mStatus.find()) {
                    is_success = mStatus.group(1);
                }

                // Any other is_success value, a missing tag, or a missing error or auth_state tag
                // leaves the returned state null.
                if (!TextUtils.isEmpty(is_success) && is_success.equals("F")) {
                    Pattern pAuthCode = Pattern.compile("<error>(.+)</error>");
                    Matcher mAuthCode = pAuthCode.matcher(sHtmlText);
                    if (mAuthCode.find()) {
                        auth_state = mAuthCode.group(1);
                    }
                } else if (!TextUtils.isEmpty(is_success) && is_success.equals("T")) {
                    Pattern pAuthCode = Pattern.compile("<auth_state>(.+)</auth_state>");
                    Matcher mAuthCode = pAuthCode.matcher(sHtmlText);
                    if (mAuthCode.find()) {
                        auth_state = mAuthCode.group(1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sHtmlText = null;
        }
        TvBuyLog.d(TAG, "FirstAuthQueryTask" + "auth status:" + auth_state);
        // Written on the worker thread and read in onPostExecute, which AsyncTask runs only after
        // doInBackground returns.
        this.mShtml = sHtmlText;
        return auth_state;
    }

    @Override
    protected void onPostExecute(String s) {
        // A request that threw leaves mShtml null, so the listener is told of the failure.
        if (mShtml != null) {
            PayTaskListener.AuthQuerySuccess(s, mShtml);
        } else {
            PayTaskListener.AuthQueryFailure("");
        }
    }

}
