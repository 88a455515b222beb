package com.yunos.tvbuyview.alipay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AliPayQRManagerTest {

    @Test
    public void payWithoutGatewayAnswerReportsNoPaidResult() throws Exception {
        final List<String> results = new ArrayList<String>();
        PayTaskListener.PayTaskResultListener page = new PayTaskListener.PayTaskResultListener() {
            @Override
            public void onAuthQuerySuccess(String status, String response) {
            }

            @Override
            public void onAuthQueryFailure(String reason) {
            }

            @Override
            public void onPayResultSuccess(String result, String response) {
                results.add(result);
            }
        };
        PayTaskListener.registerQRListener(page);
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());

        AliPayQRManager.pay("trade-1");
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, results.size());
        assertEquals("", results.get(0));
        PayTaskListener.unregisterQRListener(page);
    }
}
