package com.nornezo.cs.ui;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cn.com.nornezo.main.IntentMap;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import standin.BackendStandIn;

/**
 * A detail page's play, as a remote reaches it: down from the top bar focuses the player area, OK plays the asset
 * full screen on the stand-in's stream address.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityNewDetailPlayTest {

    @Test
    public void playAreaPlaysTheAssetFullScreen() throws Exception {
        ShadowBuild.setBrand("MBX"); // the system player
        DeviceLogin.withAppSettings();
        long streamAsked = streamRequests();
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "Detail_Series",
                "https://api.example?s=2041&k=1&v=1&p=sntAssetDetail&catId=200001&assetId=300002", null);
        ActivityController<ActivityNewDetail> opened = Robolectric.buildActivity(ActivityNewDetail.class, Launcher.awaitStarted(100)).setup();
        ActivityNewDetail page = opened.get();
        ActivityPlayerTest.run(Duration.ofSeconds(3));
        for (int code : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER}) {
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            ActivityPlayerTest.run(Duration.ofSeconds(1));
        }
        assertTrue(page.mVideoView.isFullScreen());
        assertTrue(page.mVideoView.isPlaying());
        assertTrue(streamRequests() > streamAsked);
        opened.pause().stop().destroy();
    }

    private static long streamRequests() {
        return BackendStandIn.get().received().stream().filter(r -> (r.host + r.path).equals("play.video.example/media/300002-1.m3u8")).count();
    }
}
