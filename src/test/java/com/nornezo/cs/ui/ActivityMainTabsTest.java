package com.nornezo.cs.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.ui.Fragment.homePage.FragmentRecommend;
import com.nornezo.cs.ui.Fragment.homePage.FragmentSingleTemplate;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home page: tabs from the stand-in's wHome; the recommend tab shows its rows, the next tab its own page kind. */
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
