package com.valsaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.valsaro.base.logsystem.LogService;
import com.valsaro.base.logsystem.bean.LogItem;
import com.valsaro.base.logsystem.bean.UserActionLogItem;
import com.valsaro.base.logsystem.storage.UserActionStorage;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {

    private static Intent logIntent(LogItem item) {
        item.fillGlobleAppParams();
        item.fillRealTimeRarams();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogService.class);
        intent.setAction(LogService.CMD_LOG_RECEIVED);
        intent.putExtra(LogService.PARAM_LOG_ITEM, item);
        return intent;
    }

    @Test
    public void itemIsUploadedAtOnceOrStoredWhenTheServerIsDown() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        AtomicBoolean down = new AtomicBoolean(false);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(down.get() ? 503 : 200, -1);
            exchange.close();
        });
        server.start();
        int port = server.getAddress().getPort();
        LogItem.sHost = "http://127.0.0.1:" + port;

        Robolectric.buildService(LogService.class, logIntent(new UserActionLogItem("sdk_play", "sdk_play_play")))
                .create().startCommand(0, 1);
        for (int i = 0; i < 100 && received.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, received.size());
        assertTrue(received.get(0), received.get(0).startsWith("/action.gif?")
                && received.get(0).contains("type=sdk_play&stype=sdk_play_play"));

        down.set(true); // now sending fails: the item goes to the log directory
        Robolectric.buildService(LogService.class, logIntent(new UserActionLogItem("sdk_play", "sdk_play_pause")))
                .create().startCommand(0, 2);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logger");
        File[] files = null;
        for (int i = 0; i < 200 && (files == null || files.length == 0); i++) {
            Thread.sleep(50);
            files = dir.listFiles((d, name) -> name.endsWith(".ua"));
        }
        server.stop(0);
        assertEquals(1, files.length);
        List<LogItem> stored = new UserActionStorage(1).readLogItemsFromFile(files[0]);
        assertEquals("sdk_play_pause", ((UserActionLogItem) stored.get(0)).getExtraInfo());
    }
}
