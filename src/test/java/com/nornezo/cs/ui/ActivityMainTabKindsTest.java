package com.nornezo.cs.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.ui.Fragment.homePage.Fragment4K;
import com.nornezo.cs.ui.Fragment.homePage.FragmentCup;
import com.nornezo.cs.ui.Fragment.homePage.FragmentDemand;
import com.nornezo.cs.ui.Fragment.homePage.FragmentEsportsCarousel;
import com.nornezo.cs.ui.Fragment.homePage.FragmentGames;
import com.nornezo.cs.ui.Fragment.homePage.FragmentLeague;
import com.nornezo.cs.ui.Fragment.homePage.FragmentLongVideoModel;
import com.nornezo.cs.ui.Fragment.homePage.FragmentShortVideo;
import com.nornezo.cs.ui.Fragment.homePage.FragmentVipPage;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

/** Each further home tab kind (its position in the stand-in's wHome): ActivityMain creates its fragment, which shows rows. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ActivityMainTabKindsTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
    public static Collection<Object[]> kinds() {
        return Arrays.asList(new Object[][] {
                {2, FragmentDemand.class}, {3, FragmentEsportsCarousel.class}, {4, FragmentShortVideo.class},
                {5, FragmentLongVideoModel.class}, {6, FragmentVipPage.class}, {7, Fragment4K.class},
                {8, FragmentLeague.class}, {9, FragmentCup.class}, {10, FragmentGames.class}});
    }

    private final int tab;
    private final Class<? extends Fragment> kind;
    private HttpServer upm;

    public ActivityMainTabKindsTest(int tab, Class<? extends Fragment> kind) {
        this.tab = tab;
        this.kind = kind;
    }

    @Before
    public void login() throws Exception {
        upm = DeviceLogin.start();
    }

    @After
    public void stop() {
        upm.stop(0);
    }

    @Test
    public void tabShowsItsPageWithRowsFromTheStandIn() throws Exception {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.content_area_pager);
        long end = System.currentTimeMillis() + 15000;
        boolean shown = false;
        while (!shown && System.currentTimeMillis() < end) {
            if (pager.getAdapter() != null && pager.getAdapter().getCount() > tab && pager.getCurrentItem() != tab) {
                pager.setCurrentItem(tab);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                shown |= kind.isInstance(f) && f.getView() != null && rows(f.getView()) > 0;
            }
        }
        assertTrue(kind.getSimpleName() + " shows rows", shown);
    }

    private static int rows(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            return ((RecyclerView) view).getAdapter().getItemCount();
        }
        int n = 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += rows(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }
}
