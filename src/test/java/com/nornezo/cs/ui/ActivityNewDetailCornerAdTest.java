package com.nornezo.cs.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.nornezo.main.IntentMap;

import com.ixnoria.sdk.VdySdk;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/**
 * The corner ads over the detail page's player (VdySdk): the stand-in's detail check says asset 301002 has some, the
 * episode's corner badge (data.json "ads" "corner") shows over the episode played full screen at its 8th second,
 * and its show is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityNewDetailCornerAdTest {

    private static long views() {
        return BackendStandIn.get().received().stream().filter(r -> "collector.partner.example".equals(r.host)
                && r.path.equals("/cm/view") && "view".equals(r.query.get("type")) && "ad5".equals(r.query.get("materialId"))).count();
    }

    @Test
    public void cornerBadgeShowsOverTheDetailPlayer() throws Exception {
        // a device other than MBX / mt5880 plays with ExoPlayer, whose position the badges' timer reads on its own thread
        DeviceLogin.withAppSettings();
        long before = views();
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "Detail_Movie",
                "https://api.example?s=2041&k=1&v=1&p=sntAssetDetail&catId=200004&assetId=301002", null);
        ActivityNewDetail page = (ActivityNewDetail) Launcher.open(Launcher.awaitStarted(100));
        for (int i = 0; i < 100 && !page.mVideoView.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // watched full screen (the badges take the player's size)
        page.mVideoView.toggleFullScreen();
        Field layer = VdySdk.class.getDeclaredField("mRe");
        layer.setAccessible(true);
        ImageView badge = null;
        // the badge follows the position every 200 ms (wall clock): the episode runs at the wall clock's pace here
        for (int i = 0; i < 400 && (badge == null || badge.getDrawable() == null || views() == before); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            ViewGroup badges = (ViewGroup) layer.get(VdySdk.getInstance());
            badge = badges != null && badges.getChildCount() > 0 ? (ImageView) badges.getChildAt(0) : null;
        }
        assertNotNull(badge.getDrawable());
        assertTrue("the badge's show reaches the ad server", views() > before);
    }
}
