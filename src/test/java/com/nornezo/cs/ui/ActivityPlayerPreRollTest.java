package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import basic.BuilderTypeManager.BuilderTypeManager;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.ad.AdConfig;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.layer.LayerAdModule;
import com.nornezo.ad.layer.LayerAdRelativeLayout;
import com.nornezo.ad.vast.util.OkADUtil;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.widget.videoview.WasuPlayerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.locks.LockSupport;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import standin.BackendStandIn;

/**
 * The ads around the player: the stand-in's ad server lists its 15 s pre-roll (data.json "ads" "video") for asset
 * 300005 and its 5 s post-roll for asset 301001, by the asset parameters the player hands the ad engine as it starts
 * playing; and a corner ad over asset 300008 ("ads" "layer") at 6 s. The players learn each clip's and asset's length
 * from the stand-in's playlist (an ad's playTime, an asset's duration).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityPlayerPreRollTest {

    private ActivityController<ActivityPlayer> screen;

    @Before
    public void systemPlayerDevice() throws Exception {
        ShadowBuild.setBrand("MBX");
        DeviceLogin.withAppSettings();
        // the ad engine as TvApp sets it up (once a process; an earlier test in this JVM may have set it otherwise)
        WasuAdEngine.getInstance().init(RuntimeEnvironment.getApplication(), AuthSDK.getInstance().getValue("tvid"),
                new AdConfig(AdConfig.AdType.UE).setAdurlDomain(BuilderTypeManager.getInstance().getAD()));
    }

    @After
    public void adListOfAnotherAsset() throws Exception {
        // the player screen closes (its play history is saved now, not in a later test)
        screen.pause().stop().destroy();
        // the engine keeps the list of the last asset played; later tests play assets without ads
        WasuAdEngine.getInstance().refreshParams(Collections.singletonMap("cid", "300002"), true);
        ActivityPlayerTest.run(Duration.ofSeconds(1));
    }

    private ActivityController<ActivityPlayer> play(String assetId) throws Exception {
        Intent intent = new Intent(ActivityPlayer.ACTION).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra(IntentConstant.DATAURI.value(), "https://api.example?s=2041&k=1&v=1&p=sntAssetDetail&catId=200002&assetId=" + assetId);
        screen = Robolectric.buildActivity(ActivityPlayer.class, intent).setup();
        ActivityPlayerTest.run(Duration.ofSeconds(3));
        return screen;
    }

    private static long showRecords(String ad, String which) {
        return BackendStandIn.get().received().stream()
                .filter(r -> "cms.example".equals(r.host) && r.path.equals("/pv/" + which) && ad.equals(r.query.get("id"))).count();
    }

    /**
     * The ad engine fetches the asset's ad list as the player starts it; the pre-roll is looked for in that list: it
     * plays once, then the asset; the next asset (no ads) plays without it.
     */
    @Test
    public void preRollPlaysBeforeTheAsset() throws Exception {
        // the ad server answers after the play address resolves (a remote one, beside the stand-in's CDN)
        Field client = OkADUtil.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(OkADUtil.getInstance(), ((OkHttpClient) client.get(OkADUtil.getInstance())).newBuilder().addInterceptor(chain -> {
            LockSupport.parkNanos(300_000_000L);
            return chain.proceed(chain.request());
        }).build());
        long started = showRecords("ad2", "a");
        long ended = showRecords("ad2", "b");

        ActivityPlayer activity = play("300005").get();
        for (int i = 0; i < 100 && showRecords("ad2", "a") == started; i++) {
            ActivityPlayerTest.run(Duration.ofMillis(100));
        }
        assertFalse(activity.player.isPlaying());
        assertEquals(started + 1, showRecords("ad2", "a"));

        ActivityPlayerTest.run(Duration.ofSeconds(15));
        assertEquals(ended + 1, showRecords("ad2", "b"));
        assertTrue(activity.player.isPlaying());
        assertEquals(started + 1, showRecords("ad2", "a"));

        screen.pause().stop().destroy();
        WasuPlayerView next = play("300002").get().player;
        for (int i = 0; i < 100 && !next.isPlaying(); i++) {
            ActivityPlayerTest.run(Duration.ofMillis(100));
        }
        assertTrue(next.isPlaying());
        assertEquals(started + 1, showRecords("ad2", "a"));
    }

    /** A seek to the end of asset 301001 ends its play as its end does: the post-roll plays, then the player closes. */
    @Test
    public void postRollPlaysAfterASeekToTheEnd() throws Exception {
        long started = showRecords("ad3", "a");
        long ended = showRecords("ad3", "b");
        ActivityPlayer activity = play("301001").get();
        assertTrue(activity.player.isPlaying());

        activity.player.seekTo(activity.player.getDuration());
        ActivityPlayerTest.run(Duration.ofSeconds(2));
        assertEquals(started + 1, showRecords("ad3", "a"));
        assertFalse(activity.isFinishing());

        ActivityPlayerTest.run(Duration.ofSeconds(6));
        assertEquals(ended + 1, showRecords("ad3", "b"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Over a stream of 15 minutes or more (300008's is 20) the layer ads are asked for (d/float/1.0) and show at their
     * time: the corner ad's image, its show record.
     */
    @Test
    public void cornerAdShowsOverTheAsset() throws Exception {
        long shown = showRecords("ad4", "a");
        // the corner ads' switch as TvApp asks for it (once a process: its answer is lost if the test that started the
        // process ends first)
        LayerAdModule.getInstance().init(RuntimeEnvironment.getApplication(), AuthSDK.getInstance().getValue("tvid"),
                BuilderTypeManager.getInstance().getSiteId());
        for (int i = 0; i < 100 && !LayerAdModule.getInstance().layerPlayOpen; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        WasuPlayerView player = play("300008").get().player;
        ImageView corner = null;
        // the layer follows the position every 200 ms (wall clock): the stream runs at the wall clock's pace here
        for (int i = 0; i < 200 && (corner == null || corner.getDrawable() == null || showRecords("ad4", "a") == shown); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            for (int c = 0; c < player.getChildCount(); c++) {
                if (player.getChildAt(c) instanceof LayerAdRelativeLayout && ((ViewGroup) player.getChildAt(c)).getChildCount() > 0) {
                    corner = (ImageView) ((ViewGroup) player.getChildAt(c)).getChildAt(0);
                }
            }
        }
        assertTrue(player.getCurrentPosition() >= 6000);
        assertTrue(BackendStandIn.get().received().stream().anyMatch(r -> r.path.equals("/d/float/1.0") && "300008".equals(r.query.get("cid"))));
        assertNotNull(corner.getDrawable());
        assertEquals(shown + 1, showRecords("ad4", "a"));
    }
}
