package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import cn.com.nornezo.main.IntentConstant;

import com.google.gson.Gson;
import com.nornezo.cs.model.LivePlayInfo;
import com.nornezo.cs.model.MultiScreenReceivedModel;
import com.nornezo.cs.utils.IntentUtils;
import com.nornezo.cs.widget.videoview.WasuLivePlayerView;
import com.nornezo.module.datafetch.DataFetchException;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendStandIn;

/**
 * The live player as the deep link Esports_live opens it (the player screen with the channel's address): the channel
 * is loaded and its live stream plays on the engine (the app's default engine for a plain address).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLivePlayTest {

    @Test
    public void liveChannelStreamPlays() throws Exception {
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
        assertTrue(activity.player.isPlaying());
    }

    /** A phone's live push (cmdCode 31020, isLive) opens the live player on the pushed address. */
    @Test
    public void phonesLivePushPlaysInTheLivePlayer() throws Exception {
        DeviceLogin.withAppSettings();
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, ActivityMain.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        IntentUtils.startIntent(app, new Gson().fromJson("{\"cmdCode\":\"31020\",\"token\":\"phone\","
                + "\"param\":{\"URL\":\"http://play.video.example/media/live-3.m3u8\",\"isLive\":true}}", MultiScreenReceivedModel.class));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityLivePlayer.class.getName(), intent.getComponent().getClassName());
        ActivityLivePlayer activity = Robolectric.buildActivity(ActivityLivePlayer.class, intent).setup().get();
        ActivityPlayerTest.run(Duration.ofSeconds(3));
        assertFalse(activity.isFinishing());
        boolean streamAsked = false;
        for (BackendStandIn.Request r : BackendStandIn.get().received()) {
            streamAsked |= (r.host + r.path).equals("play.video.example/media/live-3.m3u8");
        }
        assertTrue(streamAsked);
    }

    /**
     * Another app's play info (its channels as JSON) plays the named channel in the live player; play info that is not
     * JSON is a fetch error, not an empty channel list.
     */
    @Test
    public void playInfoPlaysItsChannelAndBrokenPlayInfoIsAnError() throws Exception {
        DeviceLogin.withAppSettings();
        String playInfo = "{\"playInfo\":[{\"playType\":\"1\",\"resourceName\":\"Live\",\"resourceId\":\"c3\",\"cdnType\":\"0\","
                + "\"playUrl\":{\"httpUrl\":\"http://play.video.example/media/live-3.m3u8\"}}]}";
        Activity live = Launcher.open(new Intent(ActivityLivePlayer.ACTION).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(ActivityLivePlayer.ASSET_PLAY_INFO, playInfo).putExtra(ActivityLivePlayer.ASSET_CHANNEL_ID, "c3"));
        ActivityPlayerTest.run(Duration.ofSeconds(3));
        assertTrue(((WasuLivePlayerView) ((ViewGroup) live.findViewById(android.R.id.content)).getChildAt(0)).isPlaying());
        assertThrows(DataFetchException.class, () -> new LivePlayInfo("<html>502 Bad Gateway</html>"));
    }

    /**
     * BACK on the live player (opened by its action, as another app opens it) shows the exit prompt on exit; RIGHT and
     * OK on 再看看 go on playing, OK on 退出 closes the player.
     */
    @Test
    public void theExitPromptsButtonsTakeTheRemote() throws Exception {
        DeviceLogin.withAppSettings();
        Activity live = Launcher.open(new Intent(ActivityLivePlayer.ACTION).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(IntentConstant.DATAURI.value(), "http://play.video.example/media/live-3.m3u8"));
        ActivityPlayerTest.run(Duration.ofSeconds(3));
        Launcher.press(live, KeyEvent.KEYCODE_BACK);
        ActivityPlayerTest.run(Duration.ofMillis(500));
        assertTrue(live.findViewById(R.id.ll_exit).isShown());
        exitPromptGoesOnOrLeaves(live, ((WasuLivePlayerView) ((ViewGroup) live.findViewById(android.R.id.content)).getChildAt(0))::isPlaying);
    }

    /**
     * On a player's exit prompt, shown by BACK: 退出 has the focus; RIGHT and OK on 再看看 go on playing; BACK again and
     * OK on 退出 close the player.
     */
    static void exitPromptGoesOnOrLeaves(Activity player, BooleanSupplier playing) throws Exception {
        View exit = player.findViewById(R.id.ll_exit);
        assertTrue(exit.isFocused());
        assertEquals("退出", ((TextView) ((ViewGroup) exit).getChildAt(0)).getText().toString());
        Launcher.press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        View again = player.findViewById(R.id.ll_again);
        assertTrue(again.isFocused());
        assertEquals("再看看", ((TextView) ((ViewGroup) again).getChildAt(0)).getText().toString());
        Launcher.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        ActivityPlayerTest.run(Duration.ofSeconds(1));
        assertFalse(again.isShown() || player.isFinishing());
        assertTrue(playing.getAsBoolean());

        Launcher.press(player, KeyEvent.KEYCODE_BACK);
        ActivityPlayerTest.run(Duration.ofMillis(500));
        assertTrue(exit.isFocused());
        Launcher.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.isFinishing());
    }
}
