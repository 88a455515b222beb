package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.module.FavAndHisModule;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Detail pages: the favourite button, a word on the screen, toggles the asset in the database and shows its state; more
 * than 12 recommendations show 12; at most 3 pages stay open.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityNewDetailTest {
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
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void favouriteButtonTogglesTheAssetInTheDatabase() throws Exception {
        final boolean[] served = new boolean[1];
        String base = "http://127.0.0.1:" + upm.getAddress().getPort();
        upm.createContext("/detail", exchange -> {
            DeviceLogin.answer(exchange, "{\"code\":200,\"data\":{\"detail\":{\"id\":\"501\",\"title\":\"Final\",\"assetType\":\"1\","
                    + "\"nowItem\":1,\"itemNum\":1},\"tags\":[{\"rate\":1300000,\"tag\":\"hd\",\"items\":[]}],\"pushDetail\":{},"
                    + "\"recommendUrl\":\"" + base + "/recommend\"}}");
            served[0] = true;
        });
        StringBuilder recommended = new StringBuilder();
        for (int i = 1; i <= 14; i++) {
            recommended.append(i > 1 ? "," : "").append("{\"id\":\"6").append(i).append("\",\"title\":\"Match ").append(i)
                    .append("\",\"layout\":\"Detail_Movie\",\"jsonUrl\":\"").append(base).append("/detail\"}");
        }
        upm.createContext("/recommend", exchange -> DeviceLogin.answer(exchange, "{\"code\":200,\"data\":[" + recommended + "]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNewDetail.class);
        intent.putExtra(IntentConstant.DATAURI.value(), base + "/detail?id=501");
        ActivityNewDetail page = Robolectric.buildActivity(ActivityNewDetail.class, intent).setup().get();
        View favourite = page.findViewById(R.id.detail_favorite);
        RecyclerView recommendations = page.findViewById(R.id.recycViewRecommend);
        long end = System.currentTimeMillis() + 10000;
        while (!served[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ActivityChannelTest.run(() -> recommendations.getChildCount() > 0);
        // the 12 recommendations shown, in a list on the page; the favourite control a word on the screen
        assertEquals(12, recommendations.getAdapter().getItemCount());
        assertTrue(recommendations.isShown() && recommendations.getHeight() > 0 && recommendations.getChildCount() > 0);
        assertTrue(((SimpleDraweeView) recommendations.getChildAt(0).findViewById(R.id.ivPic)).hasController()); // with its picture
        assertTrue(ActivityShortVideoSpecialTest.texts(favourite).contains("收藏"));
        int[] at = new int[2];
        favourite.getLocationOnScreen(at);
        assertTrue(favourite.isShown() && at[1] > 0 && at[1] + favourite.getHeight() <= 720 && favourite.getWidth() > 0);
        // each control stands once on the page (no stray copy of it below the screen)
        for (int id : new int[] {R.id.detail_favorite, R.id.detail_pay_month, R.id.detail_pay_price, R.id.detail_usercenter,
                R.id.layout_marketing, R.id.topbar_iv_vip, R.id.topbar_iv_search, R.id.topbar_iv_history, R.id.topbar_iv_user}) {
            assertEquals(1, count(page.getWindow().getDecorView(), id));
        }
        assertFalse(FavAndHisModule.getInstance().hasFavorite("501"));
        favourite.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FavAndHisModule.getInstance().hasFavorite("501"));
        assertTrue(favourite.isSelected()); // its state shows
        favourite.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FavAndHisModule.getInstance().hasFavorite("501"));
        assertFalse(favourite.isSelected());
    }

    private static int count(View view, int id) {
        int found = view.getId() == id ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found += count(((ViewGroup) view).getChildAt(i), id);
        }
        return found;
    }

    @Test
    public void theFourthDetailPageFinishesTheFirst() {
        List<ActivityNewDetail> pages = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNewDetail.class);
            intent.putExtra(IntentConstant.DATAURI.value(), "https://api.example?s=2041&p=sntDetail&k=1&v=1&id=" + i);
            pages.add(Robolectric.buildActivity(ActivityNewDetail.class, intent).create().get());
        }
        assertTrue(pages.get(0).isFinishing());
        for (int i = 1; i < 4; i++) {
            assertFalse("page " + (i + 1), pages.get(i).isFinishing());
        }
    }
}
