package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import basic.db.model.DBProgramSearch;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.module.SearchModule;
import com.nornezo.cs.ui.Fragment.FragmentSearchNoResult;
import com.nornezo.cs.ui.Fragment.FragmentSearchRecommend;
import com.nornezo.cs.ui.Fragment.FragmentSearchResult;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Search by typed letters: the recommendations and the search history first (the remote clears the history at its
 * header), then each letter searches the word so far; matches show the results, none the no-result page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class ActivitySearchTest {
    private static final String[] CATALOGUE = {"ABC Cup final", "Dota league", "Cabaret"};

    private HttpServer server;
    private final List<String> words = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = DeviceLogin.start();
        server.createContext("/search", exchange -> {
            Uri uri = Uri.parse(exchange.getRequestURI().toString());
            String word = uri.getQueryParameter("word");
            JSONArray data = new JSONArray();
            String reply;
            try {
                if (uri.getQueryParameter("config") != null) {
                    // the search config names the recommendations shown while no word is typed
                    reply = new JSONObject().put("data", new JSONObject().put("recommendUrl",
                            "http://127.0.0.1:" + server.getAddress().getPort() + "/search?recommend=1")).toString();
                    DeviceLogin.answer(exchange, reply);
                    return;
                }
                if (uri.getQueryParameter("recommend") != null) {
                    data.put(new JSONObject().put("id", "0").put("title", CATALOGUE[0]));
                } else if (word != null) {
                    words.add(word);
                    JSONArray assets = new JSONArray();
                    for (int i = 0; i < CATALOGUE.length; i++) {
                        if (CATALOGUE[i].toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT))) {
                            assets.put(new JSONObject().put("id", "" + i).put("title", CATALOGUE[i]));
                        }
                    }
                    if (assets.length() > 0) {
                        data.put(new JSONObject().put("catId", "0").put("catName", "全部").put("total", assets.length())
                                .put("page", 1).put("assets", assets));
                    }
                }
                reply = new JSONObject().put("data", data).toString();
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
    public void typedLettersSearchAndShowResultsOrNoResult() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class);
        intent.putExtra(IntentConstant.DATAURI.value(), "http://127.0.0.1:" + server.getAddress().getPort() + "/search?s=2041");
        DBProgramSearch searched = new DBProgramSearch();
        searched.programId = 1;
        searched.programName = CATALOGUE[1];
        SearchModule.getInstance().saveHistory(searched);
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, intent).setup().get();
        View input = search.findViewById(R.id.search_input_layout);
        assertTrue(waitFor(search, FragmentSearchRecommend.class));
        settle(200);
        // the voice-assistant button shows its word, with a look of its own when focused
        ImageView voice = (ImageView) search.findViewById(R.id.search_rec_iv);
        Drawable plain = voice.getDrawable().getCurrent();
        voice.requestFocus();
        assertTrue(voice.getDrawable().getCurrent() != plain);
        // the remote: up from a search history tile goes to the history header, whose OK clears the history
        ((RecyclerView) search.findViewById(R.id.rv_search_history)).getChildAt(0).requestFocus();
        Launcher.press(search, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(R.id.rl_search_history, search.getWindow().getDecorView().findFocus().getId());
        Launcher.press(search, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(SearchModule.getInstance().readSearch().isEmpty());

        type(input, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B);
        assertTrue(waitFor(search, FragmentSearchResult.class));
        assertEquals("AB", words.get(words.size() - 1));

        type(input, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_Z);
        assertTrue(waitFor(search, FragmentSearchNoResult.class));
        assertEquals("Z", words.get(words.size() - 1));
        ArrayList<View> said = new ArrayList<>();
        search.findViewById(R.id.ll_search_no_result).findViewsWithText(said, search.getString(R.string.search_no_result), View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the no-result page says nothing", !said.isEmpty() && said.get(0).isShown());
    }

    /**
     * The stand-in's search page: a hot video opens its detail page; a word's results are poster tiles with their labels
     * on the poster and the title below; a word without result shows what to watch instead.
     */
    @Test
    public void hotVideoOpensItsDetailResultsAreTilesAndNoResultShowsWhatToWatch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySearch.class);
        intent.putExtra(IntentConstant.DATAURI.value(), basic.BuilderTypeManager.BuilderTypeManager.getInstance().getSearchUrl());
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, intent).setup().get();
        assertTrue(waitFor(search, FragmentSearchRecommend.class));
        ArrayList<View> hot = new ArrayList<>();
        for (int i = 0; i < 100 && hot.isEmpty(); i++) {
            settle(50);
            search.getWindow().getDecorView().findViewsWithText(hot, "Dota 联赛 决赛", View.FIND_VIEWS_WITH_TEXT);
        }
        View card = hot.get(0);
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityNewDetail.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra(IntentConstant.DATAURI.value()).endsWith("assetId=300001"));

        type(search.findViewById(R.id.search_input_layout), KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_T, KeyEvent.KEYCODE_A);
        assertTrue(waitFor(search, FragmentSearchResult.class));
        settle(200);
        ArrayList<View> titles = new ArrayList<>();
        search.getWindow().getDecorView().findViewsWithText(titles, "Dota 联赛 决赛", View.FIND_VIEWS_WITH_TEXT);
        View tile = titles.get(0);
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        Rect poster = at(tile.findViewById(R.id.ivPic));
        assertTrue(tile.findViewById(R.id.ivPic).isShown() && poster.height() > poster.width()); // a tall poster
        assertTrue(((SimpleDraweeView) tile.findViewById(R.id.ivPic)).hasController()); // its picture given
        for (String label : new String[] {"付费", "全 3 集"}) {
            ArrayList<View> on = new ArrayList<>();
            tile.findViewsWithText(on, label, View.FIND_VIEWS_WITH_TEXT);
            assertTrue(label, on.get(0).isShown() && poster.contains(at(on.get(0))));
        }
        Rect title = at(titles.get(0));
        assertTrue(at(tile).contains(title) && title.top >= poster.bottom);
        // the categories' row stands above the grid: RIGHT from the keyboard's top row reaches 全部, DOWN the first
        // tile, which zooms inside the grid; UP on the first row stays in the grid, as the result page's keys want
        RecyclerView grid = (RecyclerView) search.findViewById(R.id.rv_fragment_channel_movie_home);
        assertTrue(at(search.findViewById(R.id.search_result_catalog_warper_linLay)).bottom <= at(grid).top);
        GridView keys = (GridView) search.findViewById(R.id.search_input_gv);
        keys.requestFocus();
        keys.setSelection(5); // F
        settle(50);
        Launcher.press(search, KeyEvent.KEYCODE_DPAD_RIGHT);
        Launcher.press(search, KeyEvent.KEYCODE_DPAD_RIGHT); // on the last category, RIGHT stays
        assertEquals(R.id.ll_item_search_result_catalog, search.getWindow().getDecorView().findFocus().getId());
        Launcher.press(search, KeyEvent.KEYCODE_DPAD_DOWN);
        Launcher.press(search, KeyEvent.KEYCODE_DPAD_UP);
        View first = grid.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(first.hasFocus() && first.getScaleY() > 1);
        RectF zoomed = new RectF(0, 0, first.getWidth(), first.getHeight());
        first.getMatrix().mapRect(zoomed);
        zoomed.offset(first.getLeft(), first.getTop());
        int pad = grid.getClipToPadding() ? 1 : 0;
        assertTrue(zoomed.toString(), new RectF(pad * grid.getPaddingLeft(), pad * grid.getPaddingTop(), grid.getWidth(), grid.getHeight()).contains(zoomed));

        type(search.findViewById(R.id.search_input_layout), KeyEvent.KEYCODE_Z, KeyEvent.KEYCODE_Z); // DOTAZZ
        assertTrue(waitFor(search, FragmentSearchNoResult.class));
        settle(200);
        String shown = ActivityShortVideoSpecialTest.texts(search.getWindow().getDecorView());
        assertTrue(shown, shown.contains("CS 杯赛 半决赛|") && shown.contains("解说 周报|"));
    }

    private static Rect at(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
    }

    private static void type(View input, int... keyCodes) throws Exception {
        for (int code : keyCodes) {
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            settle(200);
        }
    }

    private static boolean waitFor(ActivitySearch search, Class<? extends Fragment> page) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Fragment shown = search.getSupportFragmentManager().findFragmentById(R.id.search_frag_wrapper_fraLay);
            if (page.isInstance(shown)) {
                return true;
            }
            settle(50);
        }
        return false;
    }

    private static void settle(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
