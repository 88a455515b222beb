/*
 * Asks Alipay to pay a trade for this device in one background request and hands the outcome to
 * PayTaskListener. doPay sends the trade id as biz_no and takes the result_code text from the
 * response, or the error text when result_code is absent. onPostExecute then reports that text
 * through PayResultSuccess together with the raw response.
 */
package com.yunos.tvbuyview.alipay;

import android.os.AsyncTask;
import android.util.Log;

import com.ali.auth.third.core.device.DeviceInfo;
import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.alipay.config.AlipayConfig;
import com.yunos.tvbuyview.alipay.util.AlipaySubmit;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AliPayPayTask extends AsyncTask<String, Integer, String> {

    private String mTradeId;
    /**
     * Raw pay response read in onPostExecute; it stays null when buildRequest throws and otherwise
     * holds whatever buildRequest returned.
     */
    private String msHtmlText;

    public AliPayPayTask(String tradeId) {
        this.mTradeId = tradeId;
    }

    @Override
    protected String doInBackground(String... strings) {
        return doPay();
    }

    /**
     * Returns an empty string when neither tag is found or any step throws, so this method never
     * returns null; for example, a response with no result_code but <error>E</error> yields E.
     */
    private String doPay() {
        String payResult = "";
        String sHtmlText = "";

        Map<String, String> sParaTemp = new HashMap<>();
        //授权和支付  service传这个
        String service = "alipay.tvprod.mobileauth.pay";
        sParaTemp.put("service", service);
        sParaTemp.put("biz_type", "trade");
        sParaTemp.put("partner", AlipayConfig.partner);
        //参数编码字符集
        sParaTemp.put("_input_charset", AlipayConfig.input_charset);

        sParaTemp.put("target_id", DeviceInfo.deviceId);
        // The trade id from the constructor is sent as biz_no; a null id is put into the map as
        // is.
        sParaTemp.put("biz_no", mTradeId);

        try {

            sHtmlText = AlipaySubmit.buildRequest("", "", sParaTemp);
            msHtmlText = sHtmlText;
            TvBuyLog.d("AliPayAuthQueryTask   pay  - > ", sHtmlText);
            Log.i("AliPayPayTask", sHtmlText);
            Pattern pAuthCode = Pattern.compile("<result_code>(.+)</result_code>");
            Matcher mAuthCode = pAuthCode.matcher(sHtmlText);
            if (mAuthCode.find()) {
                payResult = mAuthCode.group(1);
            } else {
                Pattern p = Pattern.compile("<error>(.+)</error>");
                Matcher m = p.matcher(sHtmlText);
                if (m.find()) {
                    payResult = m.group(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return payResult;
    }

    private String queryPay() {
        String payResult = null;
        String sHtmlText = "";

        Map<String, String> sParaTemp = new HashMap<>();
        String service = "alipay.tvprod.mobileauth.querypayresult";
        sParaTemp.put("service", service);
        sParaTemp.put("biz_type", "trade");
        sParaTemp.put("partner", AlipayConfig.partner);
        //参数编码字符集
        sParaTemp.put("_input_charset", AlipayConfig.input_charset);

        sParaTemp.put("target_id", DeviceInfo.deviceId);
        sParaTemp.put("biz_no", mTradeId);

        try {
            sHtmlText = AlipaySubmit.buildRequest("", "", sParaTemp);
            Pattern p = Pattern.compile("<pay_result_status>(.+)</pay_result_status>");
            Matcher m = p.matcher(sHtmlText);
            if (m.find()) {
                payResult = m.group(1);
                Log.d("test", "pay result:" + payResult);
            } else {
                Pattern p1 = Pattern.compile("<error>(.+)</error>");
                Matcher m1 = p1.matcher(sHtmlText);
                if (m1.find()) {
                    payResult = m1.group(1);
                    Log.d("test", "payquery error:" + payResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payResult;
    }


    @Override
    protected void onPostExecute(String s) {
        // PayResultSuccess is used for every outcome, including an empty result, so only the
        // result text tells the outcomes apart.
        PayTaskListener.PayResultSuccess(s, msHtmlText);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
}
