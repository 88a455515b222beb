package com.nornezo.cs.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.com.nornezo.main.IntentConstant;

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

/** Detail pages: at most 3 stay open; opening a fourth finishes the oldest. */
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
