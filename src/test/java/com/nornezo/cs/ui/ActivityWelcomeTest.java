package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.google.gson.JsonArray;
import basic.BuilderTypeManager.BuilderTypeManager;

import com.nornezo.ad.AdConfig;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.ue.UEView;
import com.nornezo.authsdk.AuthSDK;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/**
 * The boot ad (slot 2454) on the welcome screen of a registered device, from the stand-in's ad server (UE, as TvApp
 * configures the engine): its image and countdown, its show record, back held until the ad is over, then the home
 * page; with no ad for the slot the home page follows at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityWelcomeTest {
    private final JsonArray bootAds = BackendStandIn.get().data().getAsJsonObject("ads").getAsJsonArray("boot");
    private final JsonArray kept = bootAds.deepCopy();

    @After
    public void restore() {
        while (bootAds.size() > 0) {
            bootAds.remove(0);
        }
        bootAds.addAll(kept);
    }

    /** A registered device starting: the ad engine as TvApp sets it up (once a process), then the launcher. */
    private static Activity welcome() throws Exception {
        AuthSDK.getInstance().saveValue("deviceId", "D1");
        WasuAdEngine.getInstance().init(RuntimeEnvironment.getApplication(), AuthSDK.getInstance().getValue("tvid"),
                new AdConfig(AdConfig.AdType.UE).setAdurlDomain(BuilderTypeManager.getInstance().getAD()));
        Activity welcome = Launcher.start();
        assertEquals(ActivityWelcome.class, welcome.getClass());
        return welcome;
    }

    /** The show records of the data file's boot ad that the stand-in received. */
    private static int shows() {
        int n = 0;
        for (BackendStandIn.Request r : BackendStandIn.get().received()) {
            n += r.path.equals("/pv/a") && "ad1".equals(r.query.get("id")) ? 1 : 0;
        }
        return n;
    }

    /** Main-looper tasks due now, and 20 ms for the requests on other threads. */
    private static void runFor20Ms() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static void assertHomeStarted(Activity welcome) throws Exception {
        Intent next = Launcher.awaitStarted(500);
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void bootAdIsShownAndCountedCountsDownIgnoresBackThenOpensHome() throws Exception {
        int shownBefore = shows();
        Activity welcome = welcome();
        TextView rest = welcome.findViewById(R.id.tvRestTime);
        for (int i = 0; i < 500 && rest.getText().length() == 0; i++) {
            runFor20Ms();
        }
        assertEquals("广告 3 秒", rest.getText().toString());
        UEView ad = (UEView) ((android.view.ViewGroup) welcome.findViewById(R.id.adcontent)).getChildAt(0);
        assertNotNull(((ImageView) ad.getChildAt(0)).getDrawable());
        for (int i = 0; i < 100 && shows() == shownBefore; i++) {
            runFor20Ms();
        }
        assertTrue("the boot ad's show record reaches the ad server", shows() > shownBefore);

        // no must-view time: back is held while the ad runs
        welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("广告 2 秒", rest.getText().toString());
        assertFalse(welcome.isFinishing());
        assertNull(shadowOf(welcome.getApplication()).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        assertEquals(View.GONE, welcome.findViewById(R.id.restTimeLay).getVisibility());
        assertHomeStarted(welcome);
    }

    @Test
    public void withoutBootAdTheHomePageFollows() throws Exception {
        while (bootAds.size() > 0) {
            bootAds.remove(0);
        }
        // as in a new process: the ad server lists no address for the boot slot
        Activity welcome = welcome();
        assertHomeStarted(welcome);
        assertEquals("no countdown", "", ((TextView) welcome.findViewById(R.id.tvRestTime)).getText().toString());
    }
}
