package com.nornezo.cs.webView.comp.wasuwebview;

import static com.nornezo.cs.jsobject.WRTest.callFromThePage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import basic.BuilderTypeManager.BuilderTypeManager;

import com.nornezo.cs.webView.comp.userlogin.DialogLogin;
import com.nornezo.cs.webView.compfactory.WasuCompFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The WR bridge of the login page (the login dialog's web view, which follows every link): only a page of the app's
 * own servers starts another app; its WR_Term goes back on the UI thread.
 */
@RunWith(RobolectricTestRunner.class)
public class WRTest {

    @Test
    public void onlyThePagesOfTheAppsOwnServersStartAnotherApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName home = new ComponentName("com.partner.tv", "com.partner.tv.Home");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(home, launcher);
        DialogLogin dialog = new WasuCompFactory().createUniLogin(activity, BuilderTypeManager.getInstance().getLoginUrl());
        dialog.show();
        WR bridge = (WR) shadowOf(dialog.getWebView()).getJavascriptInterface("WR");
        String partner = "{\"packageName\":\"com.partner.tv\"}";

        dialog.getWebView().loadUrl("http://www.other.example/page.html"); // a link the login page led to
        callFromThePage(() -> bridge.startApk(partner));
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.getWebView().loadUrl(BuilderTypeManager.getInstance().getLoginUrl());
        callFromThePage(() -> bridge.startApk(partner));
        assertEquals(home, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void goBackFromThePageRunsOnTheUiThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogLogin dialog = new WasuCompFactory().createUniLogin(activity, BuilderTypeManager.getInstance().getLoginUrl());
        dialog.show();
        WasuWebView page = dialog.getWebView();
        WR_Term bridge = (WR_Term) shadowOf(page).getJavascriptInterface("WR_Term");
        Thread[] wentBackOn = new Thread[1];
        page.setOnUserCenterListener((action, msg) -> wentBackOn[0] = Thread.currentThread()); // goBack reports the page finished

        callFromThePage(bridge::goBack);
        assertEquals(Looper.getMainLooper().getThread(), wentBackOn[0]);
    }
}
