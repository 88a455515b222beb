package com.sellania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sellania.business.InitControl;
import com.sellania.cinema.analysis.HttpBehaviorAnalysis;
import com.sellania.cinema.analysis.UserBehaviorAnalysis;
import com.sellania.request.HttpRequest;
import com.sellania.util.PubData;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CinemaTest {

    private HttpServer server;
    private String base;
    private volatile String configReply;
    private final List<String> posted = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            String reply = "";
            int status = exchange.getRequestURI().getPath().startsWith("/refused") ? 500 : 200;
            if (exchange.getRequestURI().getPath().startsWith("/config")) {
                reply = configReply;
            } else {
                posted.add(exchange.getRequestURI() + " " + body.toString("UTF-8"));
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        });
        server.start();
        HttpRequest.mainServerurl = base + "/config";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private int initState() throws InterruptedException {
        AtomicInteger state = new AtomicInteger(-1);
        new InitControl().init(authState -> state.set(authState), "user-1");
        for (int i = 0; i < 100 && state.get() < 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return state.get();
    }

    @Test
    public void initLoadsTheMainConfigAndRefusesAnErrorReply() throws Exception {
        configReply = "<result><error type=\"false\" note=\"\"/><data reportkdminit=\"" + base
                + "/kdm\" reportticketfailure=\"" + base + "/fail\"/></result>";
        assertEquals(InitControl.STATE_OK, initState());
        assertEquals(base + "/fail", PubData.getInstance().getMainConfig().getReportTicketFailureUrl());

        configReply = "<result><error type=\"true\" note=\"denied\"/></result>";
        assertEquals(InitControl.STATE_FAILED, initState());
    }

    @Test
    public void behaviourRecordsAreUploadedInOrderWithTheSessionToken() throws Exception {
        HttpBehaviorAnalysis.serverUrl = base + "/analysis";
        UserBehaviorAnalysis.init();
        UserBehaviorAnalysis.appStartBehavior("1920*1080", "wifi", "isp", "g1", "0");
        for (int i = 0; i < 100 && posted.isEmpty(); i++) {
            Thread.sleep(50);
        }
        UserBehaviorAnalysis.adStartBehavior("g1", "h264", "f", "ad1", "0", "b", "t", "1", "m", "s", "ok");
        for (int i = 0; i < 100 && posted.size() < 2; i++) {
            Thread.sleep(50);
        }
        UserBehaviorAnalysis.unInit();

        assertEquals(2, posted.size());
        assertTrue(posted.get(0), posted.get(0).startsWith("/analysis {"));
        JSONObject start = new JSONObject(posted.get(0).substring(posted.get(0).indexOf('{')));
        assertEquals("app_start", start.getString("event"));
        assertEquals(16, new JSONObject(start.getString("properties")).getString("token").length());
        assertTrue(posted.get(1), posted.get(1).startsWith("/analysis?ad=1 "));
        assertTrue(posted.get(1).contains("ad_start"));
    }

    @Test
    public void anAdRecordQueuedBehindOthersCarriesTheAdFlagItself() throws Exception {
        HttpBehaviorAnalysis.serverUrl = base + "/analysis";
        UserBehaviorAnalysis.init();
        UserBehaviorAnalysis.appStartBehavior("1920*1080", "wifi", "isp", "g1", "0");
        UserBehaviorAnalysis.appStartBehavior("1920*1080", "wifi", "isp", "g1", "1");
        UserBehaviorAnalysis.adStartBehavior("g1", "h264", "f", "ad1", "0", "b", "t", "1", "m", "s", "ok");
        for (int i = 0; i < 100 && posted.size() < 3; i++) {
            Thread.sleep(50);
        }
        UserBehaviorAnalysis.unInit();

        assertEquals(3, posted.size());
        assertTrue(posted.get(0), posted.get(0).startsWith("/analysis {"));
        assertTrue(posted.get(1), posted.get(1).startsWith("/analysis {"));
        assertTrue(posted.get(2), posted.get(2).startsWith("/analysis?ad=1 ") && posted.get(2).contains("ad_start"));
    }

    @Test
    public void anOrderThatTheServerRefusesIsNotSentAgain() {
        assertNull(HttpRequest.getInstance().createUserOrder(base + "/refused", "user-1", "1", "p1", "1", "1", "g1"));
        assertEquals(1, posted.size());
    }
}
