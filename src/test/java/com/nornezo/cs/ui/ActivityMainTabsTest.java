package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nornezo.cs.model.TemplateBannerBean;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.ui.Fragment.homePage.Fragment4K;
import com.nornezo.cs.ui.Fragment.homePage.FragmentDemand;
import com.nornezo.cs.ui.Fragment.homePage.FragmentRecommend;
import com.nornezo.cs.ui.Fragment.homePage.FragmentSingleTemplate;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.widget.MainTabBar;
import com.nornezo.cs.widget.VipHeaderView;
import com.nornezo.cs.widget.homepage.headview.ShortVideoHeaderView;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.BackendStandIn;

/**
 * The home page: tabs from the stand-in's wHome; the recommend tab shows its rows, the next tab its own page kind; centre
 * on a poster opens what IntentMap names for the poster's layout.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTabsTest {
    private HttpServer upm;

    @Before
    public void login() throws Exception {
        upm = DeviceLogin.start();
    }

    @After
    public void stop() {
        upm.stop(0);
    }

    @Test
    public void recommendTabShowsItsRowsAndTheNextTabItsPage() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertTrue("recommend rows", settleUntil(() -> rowsOf(find(main, FragmentRecommend.class)) > 0));

        ViewPager pager = (ViewPager) main.findViewById(R.id.content_area_pager);
        pager.setCurrentItem(1);
        assertTrue("second tab page", settleUntil(() -> rowsOf(find(main, FragmentSingleTemplate.class)) > 0));
    }

    @Test
    public void theSecondTabShowsItsRowsBesideABigDataRow() throws Exception {
        // 电竞's template as the page caches it, a big-data row (Special_Recommend: no row data of its own) before 解说节目
        WasuCacheModule.getInstance().put("电竞", "{\"data\":{\"body\":{\"list\":[{\"title\":\"猜你喜欢\",\"layout\":\"Special_Recommend\"},"
                + "{\"title\":\"解说节目\",\"layout\":\"Horizontal_Four\",\"jsonUrl\":\"https://api.example?s=2041&k=1&v=1&p=wRow&catId=200003\"}]}}}");
        try {
            ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
            ViewPager pager = (ViewPager) main.findViewById(R.id.content_area_pager);
            assertTrue("解说节目's posters", settleUntil(() -> {
                if (pager.getAdapter() != null && pager.getAdapter().getCount() > 1 && pager.getCurrentItem() != 1) {
                    pager.setCurrentItem(1);
                }
                Fragment page = find(main, FragmentSingleTemplate.class);
                return page != null && page.getView() != null && ActivityShortVideoSpecialTest.texts(page.getView()).contains("解说 周报");
            }));
        } finally {
            WasuCacheModule.getInstance().remove("电竞");
        }
    }

    @Test
    public void centreOnARecommendPosterOpensWhatIntentMapNamesForItsLayout() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertTrue("recommend head", settleUntil(() -> main.findViewById(R.id.down_big_two_fl) != null
                && ((TextView) main.findViewById(R.id.down_big_two_fl).findViewById(R.id.down_content_tv)).length() > 0));

        main.findViewById(R.id.down_big_two_fl).requestFocusFromTouch();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));

        // the first middle poster is the stand-in's asset 300002 (a Detail_Movie or Detail_Series item)
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityNewDetail.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra(IntentConstant.DATAURI.value()).endsWith("assetId=300002"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void downFromAPosterOfARowReachesAPosterOfTheNextRow() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // a poster of the 分类 row takes the focus, not the row that holds it
        assertEquals(R.id.recyclerview_row, ((View) downFrom(main, FragmentRecommend.class, "电竞课堂", "分类").getParent()).getId());

        // the 电竞 tab: from 赛事回看's first poster to 解说节目's first (its row shows whole lines of four only), which OK opens
        ((ViewPager) main.findViewById(R.id.content_area_pager)).setCurrentItem(1);
        View poster = downFrom(main, FragmentSingleTemplate.class, "Dota 联赛 决赛", "解说节目");
        assertEquals(R.id.recyclerview_row, ((View) poster.getParent()).getId());
        assertEquals("解说 周报", ((TextView) poster.findViewById(R.id.assets_Name)).getText().toString());
        Launcher.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra(IntentConstant.DATAURI.value()).endsWith("assetId=300007"));
    }

    @Test
    public void okOnTheHeadsMatchInProgressPlaysItsLiveChannel() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ArrayList<View> inProgress = new ArrayList<>();
        assertTrue("the head's match", settleUntil(() -> {
            inProgress.clear();
            main.getWindow().getDecorView().findViewsWithText(inProgress, "进行中", View.FIND_VIEWS_WITH_TEXT);
            return !inProgress.isEmpty() && main.findViewById(R.id.schedule_view_fl_block1) != null;
        }));
        main.findViewById(R.id.schedule_view_fl_block1).requestFocus();
        long streamAsked = ActivityScheduleTest.streamRequests("live-2.m3u8");
        Launcher.press(main, KeyEvent.KEYCODE_DPAD_CENTER);

        // LOL 春季赛 (match 2) plays its live channel's stream full screen
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), opened.getComponent().getClassName());
        Launcher.open(opened);
        assertTrue(settleUntil(() -> ActivityScheduleTest.streamRequests("live-2.m3u8") > streamAsked));
    }

    @Test
    public void okOnEachTileOfTheDemandTabsHeadOpensItsPage() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.content_area_pager);
        ArrayList<View> tiles = new ArrayList<>();
        assertTrue("点播 head", settleUntil(() -> {
            if (pager.getAdapter() != null && pager.getAdapter().getCount() > 2 && pager.getCurrentItem() != 2) {
                pager.setCurrentItem(2);
            }
            Fragment page = find(main, FragmentDemand.class);
            tiles.clear();
            for (String title : new String[] {"Dota 联赛 决赛", "Dota 精彩集锦", "解说 周报"}) {
                ArrayList<View> named = new ArrayList<>();
                if (page != null && page.getView() != null) {
                    page.getView().findViewsWithText(named, title, View.FIND_VIEWS_WITH_TEXT);
                }
                named.removeIf(name -> !(((View) name.getParent()).getTag() instanceof TemplateBannerBean.ItemBean)); // the head's tile, not a row's poster
                tiles.addAll(named);
            }
            return tiles.size() == 3;
        }));
        String[] assets = {"300001", "300005", "300007"};
        for (int i = 0; i < 3; i++) {
            ((View) tiles.get(i).getParent()).requestFocus();
            Launcher.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(ActivityNewDetail.class.getName(), opened.getComponent().getClassName());
            assertTrue(opened.getStringExtra(IntentConstant.DATAURI.value()).endsWith("assetId=" + assets[i]));
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void downFromAFourKRowsFirstTileShowsItsSeventh() throws Exception {
        JsonArray rows = null;
        for (JsonElement channel : BackendStandIn.get().data().getAsJsonArray("channels")) {
            if ("4K".equals(channel.getAsJsonObject().get("name").getAsString())) {
                rows = channel.getAsJsonObject().getAsJsonArray("rows");
            }
        }
        JsonObject row = new JsonObject(); // the 回放 category's twenty assets, in lines of six tiles
        row.addProperty("title", "4K 回放");
        row.addProperty("layout", "Special_Grid_Six");
        row.addProperty("catId", "200004");
        rows.add(row);
        WasuCacheModule.getInstance().clear(); // the 4K page as the stand-in serves it now
        try {
            ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
            ViewPager pager = (ViewPager) main.findViewById(R.id.content_area_pager);
            assertTrue("4K tab", settleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 7));
            pager.setCurrentItem(7);
            downFrom(main, Fragment4K.class, "回放 第1期", "4K 回放"); // brings the row's second line in
            ArrayList<View> seventh = new ArrayList<>();
            find(main, Fragment4K.class).getView().findViewsWithText(seventh, "回放 第7期", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, seventh.size());
        } finally {
            rows.remove(row);
            WasuCacheModule.getInstance().clear();
        }
    }

    /** A short-video tab's head without a left item, as ShortVideoView builds it: OK on its main poster opens nothing. */
    @Test
    public void okOnTheMainPosterOfAShortVideoHeadWithoutLeftItemsOpensNothing() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        TemplateBannerBean banner = JsonUtil.fromJson("{\"left\":{\"list\":[]},\"middle\":{\"list\":[]},\"right\":{\"list\":[]}}", TemplateBannerBean.class);
        ShortVideoHeaderView head = new ShortVideoHeaderView(main, banner, 4, "短视频");
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only what the poster starts is looked at
        }
        head.findViewById(R.id.poster).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The head views inflated from a layout (their AttributeSet constructors, no banner data): they build, and OK on a tile opens nothing. */
    @Test
    public void headViewsInflatedWithoutBannerDataBuild() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ShortVideoHeaderView shortVideo = new ShortVideoHeaderView(main, Robolectric.buildAttributeSet().build());
        VipHeaderView vip = new VipHeaderView(main, Robolectric.buildAttributeSet().build());
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only what the tiles start is looked at
        }
        shortVideo.findViewById(R.id.poster).performClick();
        vip.findViewById(R.id.user_icon_lay).performClick();
        vip.findViewById(R.id.recommend_pos1).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void theDemandTabShowsItsRowUnderItsHead() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        MainTabBar tabs = (MainTabBar) main.findViewById(R.id.label_area_tabbar);
        assertTrue("tabs", settleUntil(() -> tabs.getItem(2) != null));
        tabs.getItem(0).requestFocus();
        Launcher.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        Launcher.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.content_area_pager)).getCurrentItem());

        // 点播's row 赛事回看 shows the assets of its category 200001 (the head has no LOL poster)
        ArrayList<View> shown = new ArrayList<>();
        assertTrue("赛事回看 and its posters", settleUntil(() -> {
            Fragment page = find(main, FragmentDemand.class);
            shown.clear();
            for (String text : new String[] {"赛事回看", "LOL 春季赛 第1周", "王者 联赛 揭幕战"}) {
                if (page != null && page.getView() != null) {
                    page.getView().findViewsWithText(shown, text, View.FIND_VIEWS_WITH_TEXT);
                }
            }
            shown.removeIf(text -> !text.isShown());
            return shown.size() == 3;
        }));

        // DOWN from the head's big tile goes on to the row
        RecyclerView rows = (RecyclerView) find(main, FragmentDemand.class).getView().findViewById(R.id.recyclerview_container);
        ArrayList<View> big = new ArrayList<>();
        rows.getChildAt(0).findViewsWithText(big, "Dota 联赛 决赛", View.FIND_VIEWS_WITH_TEXT);
        View tile = big.get(0);
        while (!tile.isFocusable()) {
            tile = (View) tile.getParent();
        }
        tile.requestFocus();
        Launcher.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        View focus = main.getWindow().getDecorView().findFocus();
        while (focus.getParent() != rows) {
            focus = (View) focus.getParent();
        }
        assertEquals(1, rows.getChildAdapterPosition(focus));
    }

    /** Scrolls the tab's page down to the poster named and the next row's title, focuses the poster, presses DOWN: the focus then. */
    private static View downFrom(ActivityMain main, Class<? extends Fragment> tab, String poster, String nextRow) throws Exception {
        assertTrue(poster, settleUntil(() -> rowsOf(find(main, tab)) > 0));
        View page = find(main, tab).getView();
        RecyclerView rows = (RecyclerView) page.findViewById(R.id.recyclerview_container);
        ArrayList<View> found = new ArrayList<>();
        ArrayList<View> next = new ArrayList<>();
        assertTrue(poster, settleUntil(() -> {
            rows.scrollBy(0, 50); // down the page to the poster's row
            found.clear();
            next.clear();
            page.findViewsWithText(found, poster, View.FIND_VIEWS_WITH_TEXT);
            page.findViewsWithText(next, nextRow, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty() && !next.isEmpty();
        }));
        View focus = found.get(0);
        while (!focus.isFocusable()) {
            focus = (View) focus.getParent();
        }
        focus.requestFocus();

        Launcher.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        return main.getWindow().getDecorView().findFocus();
    }

    @Test
    public void okOnATabOpensItsChannelPage() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        MainTabBar tabs = (MainTabBar) main.findViewById(R.id.label_area_tabbar);
        assertTrue("tabs", settleUntil(() -> tabs.getItem(1) != null));

        tabs.getItem(1).performClick();

        // the second tab (电竞) views its first row's category, as its jsonData says
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityChannel.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra(IntentConstant.DATAURI.value()).endsWith("p=sntCat&catId=200001"));
        // it opens with the focus on its first category (赛事), in the left column; opened again, on the category it keeps
        for (int visit = 1; visit <= 2; visit++) {
            View window = Launcher.open(opened).getWindow().getDecorView();
            assertTrue("focus on 赛事, visit " + visit, settleUntil(() -> window.findFocus() != null
                    && window.findFocus().findViewById(R.id.tv_block_left_name2) != null
                    && "赛事".equals(((TextView) window.findFocus().findViewById(R.id.tv_block_left_name2)).getText().toString())));
        }
    }

    private static Fragment find(ActivityMain main, Class<? extends Fragment> kind) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private static int rowsOf(Fragment page) {
        View view = page == null ? null : page.getView();
        RecyclerView rows = view == null ? null : (RecyclerView) view.findViewById(R.id.recyclerview_container);
        return rows == null || rows.getAdapter() == null ? 0 : rows.getAdapter().getItemCount();
    }

    private static boolean settleUntil(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }
}
