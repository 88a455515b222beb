package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.webView.comp.userlogin.DialogLogin;
import com.nornezo.cs.webView.comp.wasuwebview.WR_Term;
import com.nornezo.cs.webView.comp.wasuwebview.WR_UserCenter;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The user centre (the top bar's user entry) signed out: the remote goes from its "my" tab to the login card, whose
 * login page signs the user in, and the tab bar then shows the user's picture.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterLoginTest {

    @Test
    public void loginShowsTheUserInTheTabBar() throws Exception {
        HttpServer upm = DeviceLogin.start();
        try {
            for (String key : new String[]{"phone", "token", "userKey", "vipState"}) {
                AuthSDK.getInstance().saveValue(key, "");
            }
            ActivityFavAndHistory page = (ActivityFavAndHistory) Launcher.open(
                    new Intent(RuntimeEnvironment.getApplication(), ActivityFavAndHistory.class));
            for (int i = 0; i < 500 && page.findViewById(R.id.layout_login) == null; i++) {
                Launcher.awaitStarted(1); // the page builds itself once the device is signed in
            }
            SimpleDraweeView icon = page.findViewById(R.id.userIcon);
            assertNull(icon.getController()); // the signed-out picture

            // the remote: the page opens with its "my" tab focused; right goes to the login card, OK opens the login page
            assertEquals(R.id.tvTips, page.getWindow().getDecorView().findFocus().getId());
            Launcher.press(page, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertEquals(R.id.layout_login, page.getWindow().getDecorView().findFocus().getId());
            Launcher.press(page, KeyEvent.KEYCODE_DPAD_CENTER);
            DialogLogin dialog = (DialogLogin) ShadowDialog.getLatestDialog();
            ShadowWebView login = shadowOf(dialog.getWebView());
            assertEquals(BuilderTypeManager.getInstance().getLoginUrl(), login.getLastLoadedUrl());
            ((WR_UserCenter) login.getJavascriptInterface("WR_UserCenter")).setUserInfo(
                    "{\"phone\":\"13800000001\",\"token\":\"tk2\",\"userKey\":\"uk2\",\"headUrl\":\"http://img.example/uk2.png\"}");
            ((WR_Term) login.getJavascriptInterface("WR_Term")).closePage();
            for (int i = 0; i < 500 && icon.getController() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            assertTrue(icon.getController() != null);
        } finally {
            upm.stop(0);
            for (String key : new String[]{"phone", "token", "userKey"}) {
                AuthSDK.getInstance().saveValue(key, "");
            }
        }
    }
}
