package com.nornezo.module.datafetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nornezo.cs.model.RecommendListEntry;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataFetchModuleTest {

    private HttpServer server;
    private String base;

    private int error;
    private String message;
    private Object result;
    private boolean done;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/rec", 200, "{\"code\":200,\"data\":{\"list\":[{\"title\":\"A\"},{\"title\":\"B\"}]}}");
        answer("/rec-failed", 200, "{\"code\":500,\"message\":\"no data\"}");
        answer("/broken", 200, "not json");
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void answer(String path, int status, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    private final DataFetchListener.ObjectListener objectListener = (e, msg, obj) -> {
        error = e;
        message = msg;
        result = obj;
        done = true;
    };

    private final DataFetchListener.JsonListener jsonListener = (e, msg, obj) -> {
        error = e;
        message = msg;
        result = obj;
        done = true;
    };

    /** Runs the main looper until the listener has been called. */
    private void await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("listener called", true, done);
    }

    @Test
    public void fetchObjectGetParsesTheAnswerIntoTheModel() throws Exception {
        DataFetchModule.getInstance().fetchObjectGet(base + "/rec", RecommendListEntry.class, objectListener);
        await();

        assertEquals(0, error);
        RecommendListEntry entry = (RecommendListEntry) result;
        assertEquals(2, entry.getmList().size());
        assertEquals("A", entry.getmList().get(0).getTitle());
    }

    @Test
    public void fetchJsonGetHandsOverTheJson() throws Exception {
        DataFetchModule.getInstance().fetchJsonGet(base + "/rec", jsonListener);
        await();

        assertEquals(0, error);
        assertEquals(200, ((JSONObject) result).getInt("code"));
    }

    @Test
    public void modelThatRejectsTheAnswerReportsItsCode() throws Exception {
        DataFetchModule.getInstance().fetchObjectGet(base + "/rec-failed", RecommendListEntry.class, objectListener);
        await();

        assertEquals(3, error);
        assertEquals("no data", message);
        assertNull(result);
    }

    @Test
    public void badJsonAndHttpErrorsReachTheListenerWithoutData() throws Exception {
        DataFetchModule.getInstance().fetchJsonGet(base + "/broken", jsonListener);
        await();
        assertEquals(1, error);
        assertNull(result);

        done = false;
        DataFetchModule.getInstance().fetchJsonGet(base + "/missing", jsonListener);
        await();
        assertEquals(404, error);
        assertNull(result);

        done = false;
        server.stop(0);
        DataFetchModule.getInstance().fetchObjectGet(base + "/rec", RecommendListEntry.class, objectListener);
        await();
        assertNotEquals(0, error);
        assertNotNull(message);
        assertNull(result);
    }
}
