package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.nornezo.esports.R;

import com.google.gson.Gson;
import com.nornezo.cs.model.MultiScreenReceivedModel;
import com.nornezo.cs.utils.IntentUtils;
import com.nornezo.cs.widget.videoview.WasuPlayerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** The cast player plays what a phone pushed: the asset's episode, from the phone's position; BACK asks before it leaves. */
@RunWith(RobolectricTestRunner.class)
public class AcitivityLeboPlayerTest {

    @Test
    public void playsThePushedEpisodeFromThePhonesPosition() throws Exception {
        // on MBX devices the app plays with the system player
        ShadowBuild.setBrand("MBX");
        DeviceLogin.withAppSettings();
        // the phone's push to play (cmdCode 31020), as the casting module hands it on
        IntentUtils.startIntent(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"cmdCode\":\"31020\",\"token\":\"phone\","
                + "\"param\":{\"catId\":\"200002\",\"assertId\":\"300006\",\"currentDrama\":\"2\",\"playTime\":\"30000\"}}", MultiScreenReceivedModel.class));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AcitivityLeboPlayer.class.getName(), intent.getComponent().getClassName());
        AcitivityLeboPlayer activity = Robolectric.buildActivity(AcitivityLeboPlayer.class, intent).setup().get();
        ActivityPlayerTest.run(Duration.ofSeconds(3));
        ViewGroup content = activity.findViewById(android.R.id.content);
        WasuPlayerView player = (WasuPlayerView) content.getChildAt(0);
        assertTrue(player.isPlaying());
        assertEquals(2, player.assetInfo.getCurPlayIndex());
        assertTrue(player.getCurrentPosition() >= 30000);
    }

    /**
     * BACK on the pushed asset's player shows the exit prompt on 退出; RIGHT and OK on 再看看 go on playing, OK on 退出
     * closes the player.
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void theExitPromptsButtonsTakeTheRemote() throws Exception {
        ShadowBuild.setBrand("MBX");
        DeviceLogin.withAppSettings();
        IntentUtils.startIntent(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"cmdCode\":\"31020\",\"token\":\"phone\","
                + "\"param\":{\"catId\":\"200002\",\"assertId\":\"300006\"}}", MultiScreenReceivedModel.class));
        AcitivityLeboPlayer activity = (AcitivityLeboPlayer) Launcher.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ActivityPlayerTest.run(Duration.ofSeconds(3));
        WasuPlayerView player = (WasuPlayerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Launcher.press(activity, KeyEvent.KEYCODE_BACK);
        ActivityPlayerTest.run(Duration.ofMillis(500));
        View exit = activity.findViewById(R.id.ll_exit);
        Rect onScreen = new Rect();
        assertTrue("退出 shows whole, below the exit ad", exit.isFocused() && exit.getGlobalVisibleRect(onScreen) && onScreen.height() == exit.getHeight());
        ActivityLivePlayTest.exitPromptGoesOnOrLeaves(activity, player::isPlaying);
    }
}
