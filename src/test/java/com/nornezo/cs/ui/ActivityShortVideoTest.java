package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.BackendStandIn;

/**
 * A short-video page (Detail_ShortVideo through IntentMap): the stand-in's category and its videos as the list, their
 * names on the screen, reached down from the player past the pushed ad.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityShortVideoTest {

    /**
     * Its title and videos show; DOWN from the player reaches the pushed ad (p=appPush), then the videos; OK on the ad
     * opens the pushed asset's page.
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void itsVideosAndPushedAdShowAndTheRemoteReachesThem() throws Exception {
        DeviceLogin.start().stop(0);
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "Detail_ShortVideo",
                "https://api.example?s=2041&k=1&v=1&p=sntCat&catId=200002", null);
        ActivityShortVideo page = (ActivityShortVideo) Launcher.open(Launcher.awaitStarted(100));
        RecyclerView videos = page.findViewById(R.id.shortseries_rv_item);
        View ad = page.findViewById(R.id.shortvideo_rl_ad_small);
        ActivityChannelTest.run(() -> videos.getChildCount() == 2 && ad.isShown());
        assertEquals("视频", ((TextView) page.findViewById(R.id.shortvideo_tv_title)).getText().toString());
        TextView name = videos.getChildAt(0).findViewById(R.id.shortvrecommend_tv_title);
        assertEquals("Dota 精彩集锦", name.getText().toString());
        int[] at = new int[2];
        name.getLocationOnScreen(at);
        assertTrue(name.isShown() && name.getWidth() > 0 && name.getHeight() > 0 && at[1] + name.getHeight() <= 720);
        page.findViewById(R.id.shortvideo_rl_player).requestFocus();
        ActivityChannelTest.key(page, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(ad, page.getWindow().getDecorView().findFocus());
        ActivityChannelTest.key(page, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(videos, page.getWindow().getDecorView().findFocus().getParent());

        ad.requestFocus();
        ActivityChannelTest.key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent pushed = Launcher.awaitStarted(50);
        assertEquals(ActivityNewDetail.class.getName(), pushed.getComponent().getClassName());
        assertEquals("https://api.example?s=2041&k=1&v=1&p=sntAssetDetail&catId=200001&assetId=300003",
                pushed.getStringExtra(IntentConstant.DATAURI.value()));
    }

    /**
     * 电竞课堂 (Education_Detail) prices its category (c200001): its focused lesson shows the focus; OK on its paid
     * CS 杯赛 半决赛 plays it (the preview, unpaid).
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void educationPagePlaysAPaidVideoOfItsCategory() throws Exception {
        DeviceLogin.withAppSettings();
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "Education_Detail",
                "https://api.example?s=2041&k=1&v=1&p=sntCat&catId=200001", null);
        ActivityShortVideo page = (ActivityShortVideo) Launcher.open(Launcher.awaitStarted(100));
        RecyclerView videos = page.findViewById(R.id.shortseries_rv_item);
        ActivityChannelTest.run(() -> videos.getChildCount() == 4);
        videos.getChildAt(2).requestFocus();
        TextView focused = videos.getChildAt(2).findViewById(R.id.text);
        assertEquals("CS 杯赛 半决赛", focused.getText().toString());
        // the focused lesson shows it (dark text on its amber tile) among the others
        assertTrue(focused.getCurrentTextColor() != ((TextView) videos.getChildAt(1).findViewById(R.id.text)).getCurrentTextColor());
        ActivityChannelTest.key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        BooleanSupplier played = () -> BackendStandIn.get().received().stream().anyMatch(r -> r.path.equals("/media/300003-1.m3u8"));
        ActivityChannelTest.run(played);
        assertTrue(played.getAsBoolean());
    }
}
