package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.webView.comp.userlogin.DialogLogin;
import com.nornezo.cs.webView.comp.wasuwebview.WR_Term;
import com.nornezo.cs.webView.comp.wasuwebview.WR_UserCenter;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.BackendStandIn;

/**
 * The home page's top bar: no user signed in, its VIP button opens the login page from the stand-in; the page signs the
 * user in through its bridges and closes, the plan page opens and the bar shows the user, not VIP (the stand-in lists
 * no plan). Only with a plan this test lists does the bar show the VIP badge.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainVipTest {
    private final JsonArray plans = BackendStandIn.get().data().getAsJsonArray("vipPlans");
    private HttpServer upm;

    @Before
    public void login() throws Exception {
        upm = DeviceLogin.start();
        signOut();
    }

    @After
    public void stop() {
        upm.stop(0);
        while (plans.size() > 0) {
            plans.remove(0);
        }
        signOut();
    }

    private static void signOut() {
        for (String key : new String[]{"phone", "token", "userKey", "vipState", "expireTime"}) {
            AuthSDK.getInstance().saveValue(key, "");
        }
    }

    @Test
    public void loginPageSignsTheUserInAndOnlyAListedPlanMakesTheBarVip() throws Exception {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = controller.get();
        View badge = main.findViewById(R.id.vip_icon);
        TextView name = (TextView) main.findViewById(R.id.tv_usercenter);
        settleUntil(() -> false, 300);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(main.getString(R.string.user_login), name.getText().toString());

        main.findViewById(R.id.topbar_iv_vip).performClick();
        DialogLogin dialog = (DialogLogin) ShadowDialog.getLatestDialog();
        ShadowWebView page = shadowOf(dialog.getWebView());
        assertEquals(BuilderTypeManager.getInstance().getLoginUrl(), page.getLastLoadedUrl());
        ((WR_UserCenter) page.getJavascriptInterface("WR_UserCenter"))
                .setUserInfo("{\"phone\":\"13800000000\",\"token\":\"tk1\",\"userKey\":\"uk1\"}");
        ((WR_Term) page.getJavascriptInterface("WR_Term")).closePage();
        Intent plansPage = Launcher.awaitStarted(100);
        assertEquals(ActivityUserCenter.class.getName(), plansPage.getComponent().getClassName());
        assertEquals(BuilderTypeManager.getInstance().geteSportPackageUrl(), plansPage.getStringExtra(IntentConstant.DATAURI.value()));
        assertTrue("user shown", settleUntil(() -> "13800000000".equals(name.getText().toString()), 15000));
        assertEquals(View.GONE, badge.getVisibility());

        JsonObject plan = new JsonObject();
        plan.addProperty("userKey", "uk1");
        plan.addProperty("objectBizId", "40815337066670000001969");
        plan.addProperty("adFree", "1");
        plan.addProperty("expireTime", String.valueOf(System.currentTimeMillis() + 86400000L * 30));
        plans.add(plan);
        controller.pause().resume();
        assertTrue("VIP badge", settleUntil(() -> badge.getVisibility() == View.VISIBLE, 15000));
    }

    private static boolean settleUntil(BooleanSupplier done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }
}
