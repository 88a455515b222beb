package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.webView.comp.pay.DialogPay;

import java.io.InputStream;
import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A priced asset's pay button opens the pay page from the stand-in, which offers that asset at its price; the page's pay
 * result (refused: the stand-in never takes a payment) reaches the detail page through the page's WR_Term bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityNewDetailPayTest {

    @Test
    public void payButtonOpensThePayPageAndThePagesResultReachesTheDetailPage() throws Exception {
        DeviceLogin.withAppSettings();
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "Detail_Series",
                "https://api.example?s=2041&k=1&v=1&p=sntAssetDetail&catId=200001&assetId=300001", null);
        ActivityNewDetail page = (ActivityNewDetail) Launcher.open(Launcher.awaitStarted(100));
        TextView payButton = (TextView) page.findViewById(R.id.detail_pay_price);
        ActivityChannelTest.settle(() -> payButton.getText().toString().startsWith("5.0"));
        ActivityChannelTest.settle(() -> {
            payButton.performClick(); // the dialog opens once the player has the asset
            return ShadowDialog.getLatestDialog() instanceof DialogPay;
        });
        DialogPay pay = (DialogPay) ShadowDialog.getLatestDialog();
        Field view = DialogPay.class.getDeclaredField("mWebView");
        view.setAccessible(true);
        WebView web = (WebView) view.get(pay);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(BuilderTypeManager.getInstance().getPayTypeUrl() + "?"));
        assertTrue(url, url.contains("resourceId=300001") && url.contains("price=5.0") && url.contains("optType=GodBuy"));

        // the page the dialog loads (the host's WebView fetches nothing): the stand-in's offer of the asset at its price
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("Dota 联赛 决赛") && html.contains("应付 5.00 元"));
        Matcher answer = Pattern.compile("WR_Term\\.callback_pay\\('(\\w+)'\\)").matcher(html);
        assertTrue(html, answer.find());

        Object bridge = shadowOf(web).getJavascriptInterface("WR_Term");
        Method payResult = bridge.getClass().getMethod("callback_pay", String.class);
        payResult.setAccessible(true);
        payResult.invoke(bridge, answer.group(1)); // its pay button, as the page calls the bridge
        ActivityChannelTest.settle(() -> !pay.isShowing());
        assertFalse(pay.isShowing());
        assertEquals("\u652f\u4ed8\u5931\u8d25", ShadowToast.getTextOfLatestToast());
    }

    /** Full screen, a priced asset shows the pay prompt; OK on it opens the pay dialog while the preview still plays. */
    @Test
    public void okOnTheFullScreenPayPromptOpensThePayDialog() throws Exception {
        ShadowBuild.setBrand("MBX"); // the system player
        DeviceLogin.withAppSettings();
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "Detail_Series",
                "https://api.example?s=2041&k=1&v=1&p=sntAssetDetail&catId=200001&assetId=300003", null);
        ActivityNewDetail page = Robolectric.buildActivity(ActivityNewDetail.class, Launcher.awaitStarted(100)).setup().get();
        ActivityPlayerTest.run(Duration.ofSeconds(3));
        // the page opens on its description's buttons: left past them to the player, OK plays full screen, OK on the prompt
        for (int code : new int[] {KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER}) {
            assertFalse(ShadowDialog.getLatestDialog() instanceof DialogPay);
            Launcher.press(page, code);
            ActivityPlayerTest.run(Duration.ofSeconds(1));
        }
        assertTrue(page.mVideoView.isFullScreen());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPay);
    }
}
