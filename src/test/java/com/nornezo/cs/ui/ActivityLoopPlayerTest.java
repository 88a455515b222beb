package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.ViewGroup;

import cn.com.nornezo.main.IntentConstant;

import com.nornezo.cs.model.SpecialColumnModel;
import com.nornezo.cs.widget.videoview.WasuPlayerView;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The loop player (action com.nornezo.esports.action.loop.play): plays the list's asset, and at its end the next in the same player. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLoopPlayerTest {

    private static SpecialColumnModel.AssetModel asset(int id) throws Exception {
        SpecialColumnModel.AssetModel asset = new SpecialColumnModel.AssetModel();
        asset.from(new JSONObject("{\"id\":" + id + ",\"title\":\"asset " + id + "\",\"tags\":[{\"rate\":1500,\"tag\":\"HD\","
                + "\"items\":[{\"episode\":1,\"playUrls\":[\"http://play.video.example/media/" + id + "-1.m3u8\"]}]}]}"));
        return asset;
    }

    @Test
    public void playsTheListInTurn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DeviceLogin.withAppSettings();
        // the first asset's stream is 5 s long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("http://play.video.example/media/300002-1.m3u8")),
                new ShadowMediaPlayer.MediaInfo(5000, 100));
        ArrayList<SpecialColumnModel.AssetModel> list = new ArrayList<>();
        list.add(asset(300002));
        list.add(asset(300004));
        Intent intent = new Intent(ActivityLoopPlayer.ACTION).setPackage(app.getPackageName())
                .putParcelableArrayListExtra(IntentConstant.PLAY_INFO.value(), list);
        ActivityController<ActivityLoopPlayer> controller = Robolectric.buildActivity(ActivityLoopPlayer.class, intent).setup();
        ActivityLoopPlayer activity = controller.get();
        ActivityPlayerTest.run(Duration.ofSeconds(2));
        ViewGroup content = activity.findViewById(android.R.id.content);
        WasuPlayerView player = (WasuPlayerView) content.getChildAt(0);
        assertTrue(player.isPlaying());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ActivityPlayerTest.run(Duration.ofSeconds(5));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityLoopPlayer.ACTION, next.getAction());
        assertEquals(1, next.getIntExtra(IntentConstant.PLAY_INDEX.value(), 0));

        // the system hands the intent to the player on top where its launch mode lets it, else opens another player
        if (app.getPackageManager().resolveActivity(next, 0).activityInfo.launchMode == ActivityInfo.LAUNCH_MULTIPLE) {
            Launcher.open(next);
        } else {
            controller.newIntent(next);
        }
        ActivityPlayerTest.run(Duration.ofSeconds(2));
        assertTrue(player.isPlaying()); // the same player goes on with the next asset
        assertEquals("300004", player.getUrlProperty().getResourceId());
    }
}
