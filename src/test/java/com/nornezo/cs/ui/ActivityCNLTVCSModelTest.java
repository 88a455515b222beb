package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The CS zone of rows (ActivityCNLTVCSModel, opened by its explicit intent with its data address; nothing in the app
 * starts it): a category row shows its name with its picture beside it, and its assets with theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityCNLTVCSModelTest {

    @Test
    public void rowShowsItsPictureAndItsAssets() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // the zone's list: the banner entry (none here), then one category and the address of its assets
        serve(server, "/zone", "{\"code\":200,\"message\":\"\",\"data\":{\"assets\":[{\"title\":\"banner\"},"
                + "{\"title\":\"赛事\",\"csJsonUrl\":\"" + base + "/row\"}]}}");
        serve(server, "/row", "{\"code\":200,\"message\":\"\",\"data\":{\"bgImage\":\"" + base + "/row.png\",\"assets\":["
                + "{\"catId\":1,\"datetime\":\"2024-01-01\",\"id\":7,\"jsonUrl\":\"" + base + "/a\",\"layout\":\"Detail_Movie\","
                + "\"picUrl\":\"" + base + "/a.png\",\"summary\":\"\",\"title\":\"决赛\"}]}}");
        server.start();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCNLTVCSModel.class)
                    .putExtra(IntentConstant.DATAURI.value(), base + "/zone");
            Activity zone = Launcher.open(intent);
            ActivityChannelTest.run(() -> zone.findViewById(R.id.ivPic) != null);
            assertEquals("赛事", ((TextView) zone.findViewById(R.id.rowName)).getText().toString());
            assertTrue(((SimpleDraweeView) zone.findViewById(R.id.columnlogo)).hasController());
            assertTrue(((SimpleDraweeView) zone.findViewById(R.id.ivPic)).hasController());
        } finally {
            server.stop(0);
        }
    }

    private static void serve(HttpServer server, String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }
}
