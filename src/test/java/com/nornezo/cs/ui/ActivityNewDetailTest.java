package com.nornezo.cs.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.com.nornezo.main.IntentConstant;

import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Detail pages: at most 3 stay open; opening a fourth finishes the oldest. */
@RunWith(RobolectricTestRunner.class)
public class ActivityNewDetailTest {
    private HttpServer upm;

    @Before
    public void login() throws Exception {
        upm = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        upm.createContext("/um", exchange -> {
            byte[] bytes = "{\"code\":0,\"deviceId\":\"D1\",\"encryptV\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        upm.start();
        AuthConfig config = new AuthConfig();
        config.siteId = "2041";
        config.tvidPre = "0315AC003";
        config.manageUrl = "http://127.0.0.1:" + upm.getAddress().getPort() + "/um";
        AuthSDK.getInstance().init(RuntimeEnvironment.getApplication(), config);
        // the first call registers the device, the second logs it in
        for (int attempt = 0; attempt < 2 && !AuthSDK.getInstance().isDeviceLogin(); attempt++) {
            final boolean[] done = new boolean[1];
            AuthSDK.getInstance().deviceLogin((code, message, object) -> done[0] = true);
            long end = System.currentTimeMillis() + 10000;
            while (!done[0] && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
        assertTrue(AuthSDK.getInstance().isDeviceLogin());
    }

    @After
    public void stop() {
        upm.stop(0);
    }

    @Test
    public void theFourthDetailPageFinishesTheFirst() {
        List<ActivityNewDetail> pages = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNewDetail.class);
            intent.putExtra(IntentConstant.DATAURI.value(), "https://api.example?s=2041&p=sntDetail&k=1&v=1&id=" + i);
            pages.add(Robolectric.buildActivity(ActivityNewDetail.class, intent).create().get());
        }
        assertTrue(pages.get(0).isFinishing());
        for (int i = 1; i < 4; i++) {
            assertFalse("page " + (i + 1), pages.get(i).isFinishing());
        }
    }
}
