package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher entry: a deep link with a layoutCode opens its screen (after the device login),
 * otherwise the register screen on an unregistered device and the welcome screen on a registered
 * one.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityDispatchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent launch(Intent intent) {
        ActivityDispatch dispatch = Robolectric.buildActivity(ActivityDispatch.class, intent).create().get();
        return shadowOf(dispatch).getNextStartedActivity();
    }

    @Test
    public void unregisteredDeviceGoesToRegister() {
        AuthSDK.getInstance().saveValue("deviceId", "");
        assertEquals(ActivityRegister.class.getName(), launch(new Intent()).getComponent().getClassName());
    }

    @Test
    public void registeredDeviceGoesToWelcome() {
        AuthSDK.getInstance().saveValue("deviceId", "D1");
        assertEquals(ActivityWelcome.class.getName(), launch(new Intent()).getComponent().getClassName());
    }

    @Test
    public void deepLinkOpensItsScreenAfterLogin() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/um", exchange -> {
            byte[] bytes = "{\"code\":0,\"deviceId\":\"D1\",\"encryptV\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            AuthConfig config = new AuthConfig();
            config.siteId = "2041";
            config.tvidPre = "0315AC003";
            config.manageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/um";
            AuthSDK.getInstance().init(app, config);
            ActivityDispatch dispatch = Robolectric.buildActivity(ActivityDispatch.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("esports://open?layoutCode=Wasu_Search"))).create().get();
            Intent next = null;
            long end = System.currentTimeMillis() + 10000;
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(dispatch).getNextStartedActivity();
                Thread.sleep(10);
            }
            assertEquals(ActivitySearch.class.getName(), next.getComponent().getClassName());
            assertEquals("Wasu_Search", next.getStringExtra("layoutCode"));
        } finally {
            server.stop(0);
        }
    }
}
