package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.authsdk.AuthSDK;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.widget.mediacontrol.DialogCommonPlanBuy;
import com.nornezo.util.ConfigUtils;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/** Coin top-up from the guessing home: a coin tile opens the stand-in's pay page for its offer; the payment answers unpaid and the coins stay. */
@RunWith(RobolectricTestRunner.class)
public class CoinRechargeTest {

    @Test
    public void aTopUpIsOfferedAndAnswersUnpaid() throws Exception {
        DeviceLogin.start().stop(0);
        AuthSDK.getInstance().saveValue("userKey", "TOPUP");
        ConfigUtils.saveData(RuntimeEnvironment.getApplication(), "usercenter", "headUrl", "http://itf.example/head.png"); // as WR_UserCenter keeps it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGuessingHome.class)
                .putExtra(IntentConstant.DATAURI.value(), "http://itf.example/activity/gapi/leagues.do?app=MOMP");
        ActivityGuessingHome home = Robolectric.buildActivity(ActivityGuessingHome.class, intent).setup().get();
        while (Launcher.awaitStarted(1) != null) {
            // only what the top-up entry starts is looked at
        }
        home.findViewById(R.id.coinrecharge_layout).performClick();
        ActivityGuessingCenter center = (ActivityGuessingCenter) Launcher.open(Launcher.awaitStarted(10));
        TextView coins = center.findViewById(R.id.coincount);
        await(() -> center.findViewById(R.id.ivcoin600) != null && "0".equals(coins.getText().toString()));
        // the signed-in user's avatar is the one the user centre saved
        String avatar = String.valueOf(((SimpleDraweeView) center.findViewById(R.id.guesseinguserIcon)).getController());
        assertTrue(avatar, avatar.contains("http://itf.example/head.png"));

        // right from the top-up tab reaches the first offer; OK takes it
        assertEquals(center.findViewById(R.id.ivcoin600), center.findViewById(R.id.tvjbcz).focusSearch(View.FOCUS_RIGHT));
        center.findViewById(R.id.ivcoin600).requestFocus();
        center.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        center.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        WebView page = ((DialogCommonPlanBuy) pay).getWebView();
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://pay.example/wpay-interface/pay1/gold_pay_type_cs.jsp") && url.contains("num=600"));

        // the web page the dialog loads (the host's WebView fetches nothing): the stand-in's offer for 600 coins
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("600金币") && html.contains("60.00 元"));

        // its pay button answers the app's bridge as the page says: unpaid
        Matcher answer = Pattern.compile("WR_Term\\.callback_pay\\('(\\w+)','([^']*)'\\)").matcher(html);
        assertTrue(answer.find());
        Object bridge = shadowOf(page).getJavascriptInterface("WR_Term");
        Method callback = bridge.getClass().getMethod("callback_pay", String.class, String.class);
        callback.setAccessible(true);
        long reads = balanceReads();
        callback.invoke(bridge, answer.group(1), answer.group(2));
        await(() -> !pay.isShowing());
        assertEquals("支付失败!", ShadowToast.getTextOfLatestToast());
        await(() -> balanceReads() > reads); // the balance is read again
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals("0", coins.getText().toString());
        assertFalse(center.isFinishing());
    }

    private static long balanceReads() {
        return BackendStandIn.get().received().stream().filter(r -> r.path.endsWith("/wyx/user/info")).count();
    }

    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
