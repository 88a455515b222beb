package com.yunos.tvbuyview.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.ali.auth.third.core.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRCodeManagerTest {

    @Test
    public void loginUrlQrCodeReadsBackAsTheUrl() throws Exception {
        String url = String.format(ConfigManager.qrCodeLoginUrl, "app-key-1") + "&qrwidth=90";

        Bitmap bitmap = QRCodeManager.create2DCode(url, 240, 240, null);

        assertEquals(240, bitmap.getWidth());
        assertEquals(url, ImageUtils.handleBitmap(bitmap));
    }
}
