package com.nornezo.cs.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.com.nornezo.main.IntentConstant;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendStandIn;

/**
 * The live player as the deep link Esports_live opens it (the player screen with the channel's address): the channel
 * is loaded and its live stream is opened by the engine (the app's default engine for a plain address).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLivePlayTest {

    @Test
    public void liveChannelStreamIsOpened() throws Exception {
        DeviceLogin.withAppSettings();
        Intent intent = new Intent(ActivityPlayer.ACTION).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(IntentConstant.LAYOUT_CODE.value(), "Esports_live")
                .putExtra(IntentConstant.DATAURI.value(), "https://api.example?s=2041&k=1&v=1&p=sntLiveChannel&channelId=2");
        ActivityPlayer activity = Robolectric.buildActivity(ActivityPlayer.class, intent).setup().get();
        ActivityPlayerTest.run(Duration.ofSeconds(3));
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        boolean streamAsked = false;
        for (BackendStandIn.Request r : BackendStandIn.get().received()) {
            streamAsked |= (r.host + r.path).equals("play.video.example/media/live-2.m3u8");
        }
        assertTrue(streamAsked);
    }
}
