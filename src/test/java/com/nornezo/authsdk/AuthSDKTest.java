package com.nornezo.authsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.nornezo.cs.jsobject.WR_UserCenter;
import com.nornezo.cs.utils.UserUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import basic.auth.AuthUtils;

/**
 * Device register and login through AuthUtils.doAuth against a UPM server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthSDKTest {

    private HttpServer server;
    private volatile String registerReply;
    private final List<String> msgs = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/um", exchange -> {
            String msg = exchange.getRequestHeaders().getFirst("Msg");
            synchronized (msgs) {
                msgs.add(msg);
            }
            String body = "1101001".equals(msg) ? registerReply
                    : "{\"code\":0,\"description\":\"ok\",\"encryptV\":0}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        AuthConfig config = new AuthConfig();
        config.siteId = "2041";
        config.sdkV = "1.1.0";
        config.tvidPre = "0315AC003";
        config.manageUrl = base + "/um";
        config.payUrl = base + "/pay";
        config.playUrl = base + "/p";
        AuthSDK.getInstance().init(RuntimeEnvironment.getApplication(), config);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private final AuthUtils.AuthUtilsListener listener = new AuthUtils.AuthUtilsListener() {
        public void Loading() {
        }

        public void Loaded() {
        }

        public void onLoginSuccess() {
            events.add("success");
        }

        public void onRegisterFailed(String message) {
            events.add("failed " + message);
        }

        public void serviceStop() {
            events.add("stop");
        }
    };

    private void awaitEvent() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, events.size());
    }

    @Test
    public void registerThenLogin() throws Exception {
        registerReply = "{\"code\":0,\"description\":\"ok\",\"deviceId\":\"D1\"}";
        AuthUtils.doAuth(listener, true);
        awaitEvent();
        assertEquals("success", events.get(0));
        assertEquals("[1101001, 1101002]", msgs.toString());
        assertTrue(AuthSDK.getInstance().isDeviceRegister());
        assertTrue(AuthSDK.getInstance().isDeviceLogin());
        assertEquals("D1", AuthSDK.getInstance().getValue("deviceId"));
        assertTrue(AuthSDK.getInstance().getValue("tvid").startsWith("0315AC003"));
    }

    @Test
    public void code131StopsTheService() throws Exception {
        registerReply = "{\"code\":131,\"description\":\"stopped\"}";
        AuthUtils.doAuth(listener, true);
        awaitEvent();
        assertEquals("stop", events.get(0));
        assertEquals("[1101001]", msgs.toString());
    }

    @Test
    public void otherRefusalFails() throws Exception {
        registerReply = "{\"code\":5,\"description\":\"bad device\"}";
        AuthUtils.doAuth(listener, true);
        awaitEvent();
        assertEquals("failed (错误码: 5)bad device", events.get(0));
        assertEquals("[1101001]", msgs.toString());
    }

    @Test
    public void userInfoSetByThePageIsReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WR_UserCenter bridge = new WR_UserCenter(app);
        bridge.setUserInfo("{\"phone\":\"13800000000\",\"token\":\"tk1\",\"userKey\":\"uk1\",\"headUrl\":\"h.png\"}");
        JSONObject info = new JSONObject(new WR_UserCenter(app).getUserInfo());
        assertEquals("tk1", info.getString("token"));
        assertEquals("uk1", info.getString("userKey"));
        assertEquals("13800000000", info.getString("phone"));
        assertEquals("h.png", info.getString("headUrl"));
        assertEquals("uk1", AuthSDK.getInstance().getValue("userKey"));
    }

    /** A signed-in VIP user's big-data requests name the user by the key sign-in stored, not by the VIP flag. */
    @Test
    public void bigDataUserIdOfAVipUserIsTheUsersKey() {
        new WR_UserCenter(RuntimeEnvironment.getApplication()).setUserInfo("{\"phone\":\"13800000000\",\"token\":\"tk2\",\"userKey\":\"uk2\"}");
        String vipState = AuthSDK.getInstance().getValue(UserUtils.KEY_VIP_STATE);
        AuthSDK.getInstance().saveValue(UserUtils.KEY_VIP_STATE, "1"); // the plan's ad-free flag, as the VIP check stores it
        String userId = UserUtils.getBigDataUserId();
        AuthSDK.getInstance().saveValue(UserUtils.KEY_VIP_STATE, vipState);
        assertEquals("uk2", userId);
    }
}
