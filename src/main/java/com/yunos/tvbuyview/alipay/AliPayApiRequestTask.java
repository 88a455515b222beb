/*
 * Fetches a QR code for authorizing this device with Alipay and shows it in an ImageView.
 * doInBackground sends a getqrcode request through AlipaySubmit and pulls the image URL out of the
 * response. onPostExecute then downloads that image with OkHttp and starts auth polling through
 * AliPayQRManager.queryAuthState. The OkHttp callback passes the image bytes to AiPayHandler,
 * which redraws the code or falls back to loading the URL with ImageLoader. A missing view or URL
 * is reported to PayTaskListener as a failure.
 */
package com.yunos.tvbuyview.alipay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ali.auth.third.core.device.DeviceInfo;
import com.google.zxing.WriterException;
import com.tvlife.imageloader.core.ImageLoader;
import com.yunos.tvbuyview.alipay.config.AlipayConfig;
import com.yunos.tvbuyview.alipay.util.AlipaySubmit;
import com.yunos.tvbuyview.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Need Load QRCode Task.
 *
 */
public class AliPayApiRequestTask extends AsyncTask<String, Integer, String> {

    private static final String TAG = AliPayApiRequestTask.class.getName();
    /**
     * Held weakly so the pending work does not keep the view alive; it is cleared on cancellation.
     */
    private WeakReference<ImageView> ivRef;
    /**
     * Created along with the task, so it is bound to the looper of the thread that constructs the
     * task; it receives the downloaded image bytes from the OkHttp callback.
     */
    private AiPayHandler aiPayHandler = new AiPayHandler(this);
    /**
     * QR code URL, stored in onPostExecute and used by the handler when it falls back to loading
     * the image straight from the URL.
     */
    private String mResult;
    private String mOutTradeId;
    private String mAccountNo;

    public AliPayApiRequestTask(ImageView iv, String outTradeId, String accountNo) {
        mOutTradeId = outTradeId;
        mAccountNo = accountNo;
        ivRef = new WeakReference<>(iv);
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        ivRef = null;
    }

    @Override
    protected String doInBackground(String... params) {
        // The varargs passed to execute are ignored; the trade id comes from the constructor.
        String response = genAliPayQRCode(mOutTradeId);
        return response;
    }

    /**
     * Builds the getqrcode request parameters for this device and returns the text inside
     * qrcode_url, or null when no tag is found or the request throws.
     */
    private String genAliPayQRCode(String outTradeId) {
        Map<String, String> sParaTemp = new HashMap<>();
        String service = "alipay.mobilesecurity.mobileauth.getqrcode";
        sParaTemp.put("service", service);
        sParaTemp.put("partner", AlipayConfig.partner);
        //参数编码字符集
        sParaTemp.put("_input_charset", AlipayConfig.input_charset);

        //业务场景中的应用名称
        sParaTemp.put("target_name", "电视支付宝");
        sParaTemp.put("target_type", "TV");
        sParaTemp.put("target_logo_url", "http://oss.tvshop.example/monitor/qrcode/alipay_icon_92x92@2x.png");

        // The polling tasks send the same device id as target_id when they query the auth state
        // for this QR code.
        sParaTemp.put("target_id", DeviceInfo.deviceId);
        // user_id is sent only for a non-empty account number.
        if (!TextUtils.isEmpty(mAccountNo)) {
            sParaTemp.put("user_id", mAccountNo);
        }

        if (!TextUtils.isEmpty(outTradeId)) {
            //业务场景：有订单号时授权并同时支付，否则仅授权
            sParaTemp.put("biz_scene", "AUTH_AND_PAY");
            sParaTemp.put("out_biz_no", outTradeId);
        } else {
            sParaTemp.put("biz_scene", "AUTH");
        }
        sParaTemp.put("operate_type", "QRCODE");

        String sShtml = "";
        try {
            sShtml = AlipaySubmit.buildRequest("", "", sParaTemp);
            // '.' does not match line breaks and '+' is greedy, so the tag pair must sit on one
            // line; for a response line holding <qrcode_url>U</qrcode_url> the result is U.
            Pattern p = Pattern.compile("<qrcode_url>(.+)</qrcode_url>");
            Matcher m = p.matcher(sShtml);
            if (m.find()) {
                return m.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        // Drawing and polling go on only when the view still exists and a URL was found; otherwise
        // the listener gets AuthQueryFailure with an empty message.
        if (ivRef != null && ivRef.get() != null && s != null) {
                intData(s);
                mResult = s;
                // Polling of the auth state starts as soon as the URL is known, while the image is
                // still downloading.
                AliPayQRManager.queryAuthState();
        } else {
            PayTaskListener.AuthQueryFailure("");
        }
    }

    /**
     * Downloads the QR image from the returned URL asynchronously; on success the bytes go to
     * aiPayHandler as message 1, while a failed call sends nothing and leaves the view unchanged.
     */
    private void intData(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                if (response.isSuccessful()) {
                    InputStream inputStream = response.body().byteStream();
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies the body in 1024-byte chunks until read returns -1.
                    while ((len = inputStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                    outStream.close();
                    inputStream.close();
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = outStream;
                    aiPayHandler.sendMessage(msg);
                }
                } finally {
                    // Closes the response even when it was not successful or reading threw.
                    response.close();
                }
            }
        });
    }

    private static final class AiPayHandler extends Handler {
        private WeakReference<AliPayApiRequestTask> weakReference;

        public AiPayHandler(AliPayApiRequestTask task) {
            weakReference = new WeakReference<AliPayApiRequestTask>(task);
        }

        @Override
        public void handleMessage(Message msg) {
            // The task is held weakly; if it has been collected, the message is dropped.
            AliPayApiRequestTask task = weakReference.get();
            if (task == null) {
                return;
            }
            if (msg.what == 1) {

                byte[] result = ((ByteArrayOutputStream) msg.obj).toByteArray();
                Bitmap src = BitmapFactory.decodeByteArray(result, 0, result.length);
                // The decoded image passes through ImageUtils, and handleBitmap yields a string. A
                // non-empty string is redrawn as a fresh QR code sized to the view. An empty
                // string, a null bitmap or a WriterException makes the view load the image from
                // mResult through ImageLoader instead.
                Bitmap bitmap = ImageUtils.replaceBitmapColor(src, 0, Color.parseColor("#FFFFFF"));
                if (bitmap != null) {
                    String s = ImageUtils.handleBitmap(bitmap);
                    try {
                        if (task.ivRef != null && task.ivRef.get() != null) {
                            if (!TextUtils.isEmpty(s)) {
                            Bitmap bm = ImageUtils.create2DCode(s, task.ivRef.get().getWidth(), task.ivRef.get().getHeight(), null);
                            task.ivRef.get().setImageBitmap(bm);
                            } else {
                                ImageLoader.getInstance().displayImage(task.mResult, task.ivRef.get());
                            }
                        }
                    } catch (WriterException e) {
                        ImageLoader.getInstance().displayImage(task.mResult, task.ivRef.get());
                    }
                } else {
                    ImageLoader.getInstance().displayImage(task.mResult, task.ivRef.get());
                }
            }
        }
    }
}
