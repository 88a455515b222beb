package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Adapter;
import android.widget.AdapterView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.cs.model.CatData;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Column list paging: 20 a page, the grid counts the server total and loads a page when one of its cells is shown. */
@RunWith(RobolectricTestRunner.class)
public class ActivityColumnTest {
    private static final int TOTAL = 45;

    private HttpServer server;
    private final List<String> pages = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = DeviceLogin.start();
        server.createContext("/column", exchange -> {
            Uri uri = Uri.parse(exchange.getRequestURI().toString());
            int page = Integer.parseInt(uri.getQueryParameter("page"));
            int size = Integer.parseInt(uri.getQueryParameter("psize"));
            pages.add("" + page);
            String reply;
            try {
                JSONArray assets = new JSONArray();
                for (int i = (page - 1) * size; i < Math.min(page * size, TOTAL); i++) {
                    assets.put(new JSONObject().put("id", "" + (i + 1)).put("title", "item " + (i + 1)));
                }
                reply = new JSONObject().put("code", 0).put("data", new JSONObject().put("total", TOTAL)
                        .put("cat", new JSONObject().put("catId", 7).put("catName", "Column")).put("assets", assets)).toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            DeviceLogin.answer(exchange, reply);
        });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void pagesAreLoadedAsTheirCellsAreShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityColumn.class);
        intent.putExtra(IntentConstant.DATAURI.value(), "http://127.0.0.1:" + server.getAddress().getPort() + "/column?s=2041");
        ActivityColumn column = Robolectric.buildActivity(ActivityColumn.class, intent).setup().get();
        Adapter grid = ((AdapterView<?>) column.findViewById(R.id.listView)).getAdapter();
        settleUntil(() -> grid.getCount() == TOTAL);
        assertEquals(TOTAL, grid.getCount());
        assertEquals("item 1", ((CatData.AssetElement) grid.getItem(0)).getTitle());

        grid.getView(44, null, null);
        settleUntil(() -> grid.getItem(44) != null);
        assertEquals("item 45", ((CatData.AssetElement) grid.getItem(44)).getTitle());
        assertEquals("1", pages.get(0));
        assertEquals("3", pages.get(pages.size() - 1));
    }

    /** BACK right after an arrow key on the grid leaves the page: the grid holds back only its own keys. */
    @Test
    public void backRightAfterAnArrowLeavesThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityColumn.class);
        intent.putExtra(IntentConstant.DATAURI.value(), "http://127.0.0.1:" + server.getAddress().getPort() + "/column?s=2041");
        ActivityColumn column = Robolectric.buildActivity(ActivityColumn.class, intent).setup().get();
        AdapterView<?> grid = column.findViewById(R.id.listView);
        settleUntil(() -> grid.getChildCount() > 1);
        Launcher.press(column, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(grid.hasFocus());
        Launcher.press(column, KeyEvent.KEYCODE_BACK);
        assertTrue(column.isFinishing());
    }

    private static void settleUntil(java.util.function.BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
