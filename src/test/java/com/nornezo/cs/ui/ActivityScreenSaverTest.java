package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;

import com.google.gson.JsonArray;
import com.nornezo.ad.ADComp;
import com.nornezo.ad.AdConfig;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.ue.UEView;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.module.ScreenSaverModule;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.BackendStandIn;

/**
 * The screen saver: the check every 2 minutes finds more than 5 minutes since the last key and shows the ad of slot
 * 2455; a key starts the idle time again, BACK closes the saver. The module reads the wall clock, which the host does
 * not move: the test puts the last key 6 minutes back instead of waiting. With no ad for the slot the saver closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityScreenSaverTest {

    private static void lastKeySixMinutesAgo() throws Exception {
        Field last = ScreenSaverModule.class.getDeclaredField("lastUserActionTime");
        last.setAccessible(true);
        last.setLong(ScreenSaverModule.getInstance(), System.currentTimeMillis() - 6 * 60 * 1000);
    }

    /** The uptime at which the module's next check is due on the main looper. */
    private static long nextCheck() throws Exception {
        Field check = ScreenSaverModule.class.getDeclaredField("checkRunnable");
        check.setAccessible(true);
        Object runnable = check.get(ScreenSaverModule.getInstance());
        Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        while (m.getCallback() != runnable) {
            m = ReflectionHelpers.getField(m, "next");
        }
        return m.getWhen();
    }

    /** The ad engine as TvApp sets it up (once a process; an earlier test in this JVM may have set it otherwise). */
    private static void adEngineAsTvAppSetsItUp() {
        WasuAdEngine.getInstance().init(RuntimeEnvironment.getApplication(), AuthSDK.getInstance().getValue("tvid"),
                new AdConfig(AdConfig.AdType.UE).setAdurlDomain(BuilderTypeManager.getInstance().getAD()));
    }

    private static long shows() {
        return BackendStandIn.get().received().stream().filter(r -> r.path.equals("/pv/a")).count();
    }

    @Test
    public void idleAppShowsTheScreenSaverAdUntilAKey() throws Exception {
        AuthSDK.getInstance().saveValue("deviceId", "");
        adEngineAsTvAppSetsItUp();
        Activity register = Launcher.start();
        lastKeySixMinutesAgo();
        register.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertNull(Launcher.awaitStarted(1));

        // the last key goes back just before the next check (2 minutes after the last one): a page an earlier test
        // left behind may start a player meanwhile (its ad answered late), and its progress counts as user action
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(nextCheck() - 1 - SystemClock.uptimeMillis()));
        lastKeySixMinutesAgo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = Launcher.awaitStarted(1);
        assertEquals(ActivityScreenSaver.SCREEN_ACTION, next.getAction());
        long shown = shows();
        Activity saver = Launcher.open(next);
        assertEquals(ActivityScreenSaver.class, saver.getClass());
        ViewGroup adLayout = (ViewGroup) saver.findViewById(R.id.adLayout);
        assertTrue(adLayout.getChildAt(0) instanceof UEView);
        // the stand-in's ad image shows, and its show record reaches the ad server
        UEView ad = (UEView) adLayout.getChildAt(0);
        for (int i = 0; i < 200 && !(ad.getChildAt(0) instanceof ImageView && ((ImageView) ad.getChildAt(0)).getDrawable() != null
                && shows() > shown); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertNotNull(((ImageView) ad.getChildAt(0)).getDrawable());
        assertTrue(shows() > shown);

        saver.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(saver.isFinishing());
    }

    /** The ad server lists no address for the slot (as for the boot ad in ActivityWelcomeTest): the saver closes. */
    @Test
    public void withoutAnAdTheScreenSaverCloses() throws Exception {
        JsonArray bootAds = BackendStandIn.get().data().getAsJsonObject("ads").getAsJsonArray("boot");
        JsonArray kept = bootAds.deepCopy();
        try {
            while (bootAds.size() > 0) {
                bootAds.remove(0);
            }
            adEngineAsTvAppSetsItUp();
            Field ads = WasuAdEngine.class.getDeclaredField("ueAD");
            ads.setAccessible(true);
            ADComp ue = (ADComp) ads.get(WasuAdEngine.getInstance());
            for (int i = 0; i < 250 && ue.getAd() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNotNull("the ad server's slot list", ue.getAd());
            Activity saver = Launcher.open(new Intent(ActivityScreenSaver.SCREEN_ACTION));
            assertTrue(saver.isFinishing());
        } finally {
            while (bootAds.size() > 0) {
                bootAds.remove(0);
            }
            bootAds.addAll(kept);
            adEngineAsTvAppSetsItUp(); // with the slot list again, for the tests that follow
        }
    }
}
