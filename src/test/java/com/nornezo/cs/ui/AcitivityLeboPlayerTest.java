package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import cn.com.nornezo.main.IntentConstant;

import com.nornezo.cs.widget.videoview.WasuPlayerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The cast player plays what a phone pushed: the asset's episode, from the phone's position. */
@RunWith(RobolectricTestRunner.class)
public class AcitivityLeboPlayerTest {

    @Test
    public void playsThePushedEpisodeFromThePhonesPosition() throws Exception {
        // on MBX devices the app plays with the system player
        ShadowBuild.setBrand("MBX");
        DeviceLogin.withAppSettings();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcitivityLeboPlayer.class)
                .putExtra(ActivityPlayer.ASSET_URL, "https://api.example?s=2041&k=1&v=1&p=sntAssetDetail&catId=200002&assetId=300006")
                .putExtra(ActivityPlayer.PLAY_TYPE, 1)
                .putExtra(IntentConstant.LAST_SERIES.value(), 2)
                .putExtra(IntentConstant.LAST_PLAY_TIME.value(), 30000L);
        AcitivityLeboPlayer activity = Robolectric.buildActivity(AcitivityLeboPlayer.class, intent).setup().get();
        ActivityPlayerTest.run(Duration.ofSeconds(3));
        ViewGroup content = activity.findViewById(android.R.id.content);
        WasuPlayerView player = (WasuPlayerView) content.getChildAt(0);
        assertTrue(player.isPlaying());
        assertEquals(2, player.assetInfo.getCurPlayIndex());
        assertTrue(player.getCurrentPosition() >= 30000);
    }
}
