package com.nornezo.cs.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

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

/** Detail pages: the favourite button toggles the asset in the database; at most 3 pages stay open. */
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
    public void favouriteButtonTogglesTheAssetInTheDatabase() throws Exception {
        final boolean[] served = new boolean[1];
        upm.createContext("/detail", exchange -> {
            DeviceLogin.answer(exchange, "{\"code\":200,\"data\":{\"detail\":{\"id\":\"501\",\"title\":\"Final\",\"assetType\":\"1\","
                    + "\"nowItem\":1,\"itemNum\":1},\"tags\":[{\"rate\":1300000,\"tag\":\"hd\",\"items\":[]}],\"pushDetail\":{}}}");
            served[0] = true;
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNewDetail.class);
        intent.putExtra(IntentConstant.DATAURI.value(), "http://127.0.0.1:" + upm.getAddress().getPort() + "/detail?id=501");
        ActivityNewDetail page = Robolectric.buildActivity(ActivityNewDetail.class, intent).setup().get();
        View favourite = page.findViewById(R.id.detail_favorite);
        long end = System.currentTimeMillis() + 10000;
        while (!served[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(FavAndHisModule.getInstance().hasFavorite("501"));
        favourite.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FavAndHisModule.getInstance().hasFavorite("501"));
        favourite.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FavAndHisModule.getInstance().hasFavorite("501"));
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
