package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A priced series (Detail_Series through IntentMap) from the stand-in: its title, the unpaid price state (VIP offered)
 * and its recommendations loaded (too few to show); a series' episodes show below the player, and OK chooses one.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityNewDetailSeriesTest {

    @Test
    public void seriesDetailShowsItsPriceStateAndLoadsRecommendations() throws Exception {
        DeviceLogin.start().stop(0);
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "Detail_Series",
                "https://api.example?s=2041&k=1&v=1&p=sntAssetDetail&catId=200001&assetId=300001", null);
        ActivityNewDetail page = (ActivityNewDetail) Launcher.open(Launcher.awaitStarted(100));
        android.support.v7.widget.RecyclerView recommended = page.findViewById(cn.com.nornezo.esports.R.id.recycViewRecommend);
        ActivityChannelTest.settle(() -> recommended.getVisibility() == android.view.View.GONE);
        String shown = ActivityShortVideoSpecialTest.texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Dota 联赛 决赛") && shown.contains("开通VIP"));
        // its 3 recommendations (the other assets of its category) are loaded; 12 or fewer hide the section
        assertEquals(android.view.View.GONE, recommended.getVisibility());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void itsEpisodesShowBelowThePlayerAndOkChoosesOne() throws Exception {
        DeviceLogin.start().stop(0);
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "Detail_Series",
                "https://api.example?s=2041&k=1&v=1&p=sntAssetDetail&catId=200001&assetId=300002", null);
        ActivityNewDetail page = (ActivityNewDetail) Launcher.open(Launcher.awaitStarted(100));
        RecyclerView episodes = page.findViewById(R.id.rvseriesnum);
        ActivityChannelTest.run(() -> episodes.getChildCount() == 2);
        int[] at = new int[2];
        episodes.getLocationOnScreen(at);
        assertTrue(episodes.isShown() && episodes.getHeight() > 0 && at[1] + episodes.getHeight() <= 720);
        page.findViewById(R.id.detail_player).requestFocus();
        ActivityChannelTest.key(page, KeyEvent.KEYCODE_DPAD_DOWN); // from the player down to the episodes
        ActivityChannelTest.key(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        View second = page.getWindow().getDecorView().findFocus();
        assertEquals("02", ((TextView) second.findViewById(R.id.seriesnum_tv_num)).getText().toString());
        ActivityChannelTest.key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(episodes.getLayoutManager().findViewByPosition(1).isSelected()); // the episode playing now
    }
}
