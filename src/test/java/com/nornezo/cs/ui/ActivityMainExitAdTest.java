package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.com.nornezo.esports.R;

import basic.BuilderTypeManager.BuilderTypeManager;

import com.nornezo.ad.AdConfig;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.ue.UEView;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.widget.DialogAssetExitApp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendStandIn;

/**
 * Back on the home page opens the exit recommendation: the stand-in's picks and its ad (slot 2522), whose show is
 * counted on the ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainExitAdTest {

    private static void run(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static int shows() {
        int n = 0;
        for (BackendStandIn.Request r : BackendStandIn.get().received()) {
            n += r.path.equals("/pv/a") ? 1 : 0;
        }
        return n;
    }

    /** The home page of a registered device; the ad engine as TvApp sets it up (once a process: other tests may set it otherwise). */
    private static ActivityMain home() throws Exception {
        AuthSDK.getInstance().saveValue("deviceId", "D1");
        WasuAdEngine.getInstance().init(RuntimeEnvironment.getApplication(), AuthSDK.getInstance().getValue("tvid"),
                new AdConfig(AdConfig.AdType.UE).setAdurlDomain(BuilderTypeManager.getInstance().getAD()));
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        run(100);
        return main;
    }

    /** A tab with its own background picture counts the background's display as an ad show (slot 2453). */
    @Test
    public void aTabWithItsOwnBackgroundCountsItsDisplay() throws Exception {
        ActivityMain main = home();
        int before = shows();
        ((ViewPager) main.findViewById(R.id.content_area_pager)).setCurrentItem(1);
        for (int i = 0; i < 300 && shows() == before; i++) {
            run(1);
        }
        assertTrue("the background's show record reaches the ad server", shows() > before);
    }

    @Test
    public void backOnTheHomePageOpensTheExitRecommendationWithItsAd() throws Exception {
        ActivityMain main = home();
        int before = shows();
        for (int i = 0; i < 3 && !(ShadowDialog.getLatestDialog() instanceof DialogAssetExitApp); i++) {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            run(5);
        }
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof DialogAssetExitApp);
        ViewGroup adContainer = (ViewGroup) exit.findViewById(R.id.container_ad);
        UEView ad = (UEView) adContainer.getChildAt(0);
        RecyclerView picks = (RecyclerView) exit.findViewById(R.id.recycleview);
        for (int i = 0; i < 300 && (picks.getAdapter().getItemCount() == 0 || shows() == before); i++) {
            run(1);
        }
        assertNotNull(((ImageView) ad.getChildAt(0)).getDrawable());
        assertTrue("the stand-in's exit recommendations", picks.getAdapter().getItemCount() > 0);
        assertTrue("the exit ad's show record reaches the ad server", shows() > before);
    }

    /** The exit dialog's window fits the screen and holds its buttons beside the ad; exit holds the focus, down and OK on "again" close it. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void theExitDialogsButtonsTakeTheRemote() throws Exception {
        ActivityMain main = home();
        for (int i = 0; i < 3 && !(ShadowDialog.getLatestDialog() instanceof DialogAssetExitApp); i++) {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            run(5);
        }
        Dialog exit = ShadowDialog.getLatestDialog();
        View again = exit.findViewById(R.id.ll_again);
        int[] at = new int[2];
        again.getLocationInWindow(at);
        int width = exit.getWindow().getDecorView().getWidth();
        assertTrue("the buttons lie in the dialog's window, which fits the screen: " + at[0] + " of " + width,
                at[0] + again.getWidth() <= width && width <= 1280);
        assertEquals(exit.findViewById(R.id.ll_exit), exit.getCurrentFocus());
        assertEquals(again, exit.getCurrentFocus().focusSearch(View.FOCUS_DOWN));
        again.requestFocus();
        exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        run(5);
        assertFalse(exit.isShowing());
    }
}
