package com.nornezo.cs.jsobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;

import basic.BuilderTypeManager.BuilderTypeManager;

import com.nornezo.cs.ui.ActivitySearch;
import com.nornezo.cs.ui.DeviceLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Calls a web page makes on the WR bridge: a layout command opens its screen, a price query
 * answers the page's callback, only a page of the app's own servers starts another app.
 */
@RunWith(RobolectricTestRunner.class)
public class WRTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void layoutCommandOpensItsScreen() {
        new WR(activity).layoutCommandHandle("Wasu_Search", "", "from-page");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), next.getComponent().getClassName());
        assertEquals("from-page", next.getStringExtra("Extra"));
    }

    @Test
    public void priceQueryAnswersThePage() throws Exception {
        DeviceLogin.withAppSettings();
        WebView page = new WebView(activity);
        // asset 300001 costs 5 at the backend stand-in (unpaid)
        new WR(activity, page).queryPrice("300001", "match", "", "onPrice");
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(page).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("javascript:onPrice('0', '5.0', '5.0')", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void onlyThePagesOfTheAppsOwnServersStartAnotherApp() throws Exception {
        ComponentName home = new ComponentName("com.partner.tv", "com.partner.tv.Home");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(home, launcher);
        WebView page = new WebView(activity);
        WR bridge = new WR(activity, page);
        String partner = "{\"packageName\":\"com.partner.tv\"}";

        page.loadUrl("http://www.other.example/page.html");
        callFromThePage(() -> bridge.startApk(partner));
        callFromThePage(() -> bridge.layoutCommandHandle("OpenApp", partner, ""));
        assertNull(shadowOf(activity).getNextStartedActivity());

        page.loadUrl(BuilderTypeManager.getInstance().getUserCenterUrl());
        callFromThePage(() -> bridge.startApk(partner));
        assertEquals(home, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    /** Calls the bridge as a page does, on a thread of its own, then lets the UI thread run. */
    public static void callFromThePage(Runnable call) throws InterruptedException {
        Thread bridgeThread = new Thread(call);
        bridgeThread.start();
        bridgeThread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
