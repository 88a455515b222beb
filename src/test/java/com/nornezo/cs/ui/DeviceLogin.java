package com.nornezo.cs.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.BuilderTypeManager.model.IBuilderTypeInterface;
import basic.app.TvApp;

import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** Test set-up: the device registers and logs in, so the screens open. */
public final class DeviceLogin {
    private DeviceLogin() {
    }

    /**
     * At a local server whose /um registers and logs in the device, as in a new process: no user is signed in (an
     * earlier test in this JVM may have left AuthSDK with its user's userKey).
     */
    static HttpServer start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/um", exchange -> answer(exchange, "{\"code\":0,\"deviceId\":\"D1\",\"encryptV\":0}"));
        server.start();
        AuthConfig config = new AuthConfig();
        config.siteId = "2041";
        config.tvidPre = "0315AC003";
        config.manageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/um";
        fresh().init(RuntimeEnvironment.getApplication(), config);
        login();
        return server;
    }

    /**
     * As in a new process: a fresh sign-in with the app's own settings (TvApp's), at the backend stand-in with its
     * price and pay addresses (an earlier test in this JVM may have left AuthSDK logged in at its own server).
     */
    public static void withAppSettings() throws Exception {
        newProcess();
        login();
    }

    /** As in a new process: AuthSDK set up with the app's own settings (TvApp's), not logged in. */
    public static void newProcess() throws Exception {
        Method config = TvApp.class.getDeclaredMethod("buildAuthConfig", IBuilderTypeInterface.class);
        config.setAccessible(true);
        fresh().init(RuntimeEnvironment.getApplication(), (AuthConfig) config.invoke(null, BuilderTypeManager.getInstance()));
    }

    /** A new AuthSDK, as a new process has it: the earlier one's values (device, user) are dropped. */
    private static AuthSDK fresh() throws Exception {
        Field instance = AuthSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return AuthSDK.getInstance();
    }

    /** A test server's answer: the text as UTF-8, status 200. */
    static void answer(HttpExchange exchange, String reply) throws IOException {
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static void login() throws Exception {
        // the first call registers the device, the second logs it in
        for (int attempt = 0; attempt < 2 && !AuthSDK.getInstance().isDeviceLogin(); attempt++) {
            final boolean[] done = new boolean[1];
            AuthSDK.getInstance().deviceLogin((code, message, object) -> done[0] = true);
            long end = System.currentTimeMillis() + 10000;
            while (!done[0] && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
        }
        assertTrue(AuthSDK.getInstance().isDeviceLogin());
    }
}
