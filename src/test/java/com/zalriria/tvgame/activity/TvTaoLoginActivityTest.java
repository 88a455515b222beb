package com.zalriria.tvgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ali.auth.third.core.model.Session;
import com.yunos.tvbuyview.request.QRTaskListener;
import com.zalriria.tvgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TvTaoLoginActivityTest {

    @Test
    public void qrLoginScreenFollowsTheScanAndClosesOnLogin() {
        TvTaoLoginActivity activity = Robolectric.buildActivity(TvTaoLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the QR login task tells every screen through the shared registry
        QRTaskListener.notifyQRScanCodeSuccess(14031, "scanned");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_qr_scan_success).getVisibility());
        assertFalse(activity.isFinishing());

        QRTaskListener.notifyQRLoginSuccess(new Session());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
