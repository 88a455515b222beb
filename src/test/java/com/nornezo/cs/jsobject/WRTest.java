package com.nornezo.cs.jsobject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.ui.ActivitySearch;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Calls a web page makes on the WR bridge: a layout command opens its screen, a price query
 * answers the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class WRTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void layoutCommandOpensItsScreen() {
        new WR(activity).layoutCommandHandle("Wasu_Search", "", "from-page");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), next.getComponent().getClassName());
        assertEquals("from-page", next.getStringExtra("Extra"));
    }

    @Test
    public void priceQueryAnswersThePage() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = "{\"code\":0,\"deviceId\":\"D1\",\"encryptV\":0,\"price\":5.0,\"originalPrice\":10.0}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            AuthConfig config = new AuthConfig();
            config.siteId = "2041";
            config.tvidPre = "0315AC003";
            config.manageUrl = base + "/um";
            config.playUrl = base + "/p";
            // as in a new process: not logged in (an earlier test in this JVM may have logged AuthSDK in elsewhere)
            Field instance = AuthSDK.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            AuthSDK.getInstance().init(activity, config);
            WebView page = new WebView(activity);
            new WR(activity, page).queryPrice("r1", "match", "", "onPrice");
            long end = System.currentTimeMillis() + 10000;
            while (shadowOf(page).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("javascript:onPrice('0', '5.0', '10.0')", shadowOf(page).getLastLoadedUrl());
        } finally {
            server.stop(0);
        }
    }
}
