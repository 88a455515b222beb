package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.widget.ViewFlow;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The FeiHu partner zone (Fei_Hu through IntentMap): the stand-in's zone rows, each with its total and its assets (OK on
 * an asset's picture, named below it, opens the asset); its banner turns, at the top of the screen beside the packages.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeiHuCsTest {

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void zoneShowsItsRowsAndTheirAssets() throws Exception {
        DeviceLogin.start().stop(0);
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "Fei_Hu",
                "https://api.example?s=2041&k=1&v=1&p=sntZone&zoneId=fei_hu", null);
        ActivityFeiHuCs zone = (ActivityFeiHuCs) Launcher.open(Launcher.awaitStarted(100));
        ActivityChannelTest.settle(() -> shows(zone));
        assertTrue(ActivityShortVideoSpecialTest.texts(zone.getWindow().getDecorView()), shows(zone));
        // the banner turns to its next picture after 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, ((ViewFlow) zone.findViewById(R.id.viewFlow)).getSelectedItemPosition());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void okOnAnAssetOfARowOpensIt() throws Exception {
        DeviceLogin.start().stop(0);
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "Fei_Hu",
                "https://api.example?s=2041&k=1&v=1&p=sntZone&zoneId=fei_hu", null);
        ActivityFeiHuCs zone = (ActivityFeiHuCs) Launcher.open(Launcher.awaitStarted(100));
        ActivityChannelTest.run(() -> shows(zone));
        View window = zone.getWindow().getDecorView();
        if (window.findFocus() == null) {
            window.requestFocus(View.FOCUS_DOWN); // the first key focuses the window's first view
        }
        // the banner takes it, on the screen whole with the packages beside it; down to the first row, right to an asset
        assertEquals(R.id.headerFocusLayout, window.findFocus().getId());
        Rect shown = new Rect();
        for (int id : new int[]{R.id.viewFlow, R.id.feihu_yb, R.id.feihu_nb}) {
            View part = zone.findViewById(id);
            assertTrue(part.getGlobalVisibleRect(shown) && part.getHeight() > 0 && shown.height() == part.getHeight());
        }
        assertTrue(((SimpleDraweeView) zone.findViewById(R.id.ivPic)).hasController()); // its picture is given
        assertTrue(((SimpleDraweeView) zone.findViewById(R.id.columnlogo)).hasController()); // and the first row's
        ActivityChannelTest.key(zone, KeyEvent.KEYCODE_DPAD_DOWN);
        ActivityChannelTest.key(zone, KeyEvent.KEYCODE_DPAD_RIGHT);
        View asset = window.findFocus();
        assertEquals(R.id.pic, asset.getId());
        TextView name = ((View) asset.getParent()).findViewById(R.id.name);
        assertTrue(name.getText().length() > 0 && name.isShown() && name.getHeight() > 0);
        ActivityChannelTest.key(zone, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(ActivityNewDetail.class.getName(), Launcher.awaitStarted(50).getComponent().getClassName());
    }

    /** OK on the banner as the zone opens (its first picture) opens that picture's asset. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void okOnTheFirstBannerOpensItsAsset() throws Exception {
        DeviceLogin.start().stop(0);
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "Fei_Hu",
                "https://api.example?s=2041&k=1&v=1&p=sntZone&zoneId=fei_hu", null);
        ActivityFeiHuCs zone = (ActivityFeiHuCs) Launcher.open(Launcher.awaitStarted(100));
        ActivityChannelTest.settle(() -> shows(zone));
        assertEquals(0, ((ViewFlow) zone.findViewById(R.id.viewFlow)).getSelectedItemPosition());
        Launcher.press(zone, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(Launcher.awaitStarted(50).getStringExtra("dataUri").endsWith("&assetId=300002")); // data.json's fei_hu banner
    }

    private static boolean shows(ActivityFeiHuCs zone) {
        String shown = ActivityShortVideoSpecialTest.texts(zone.getWindow().getDecorView());
        return shown.contains("赛事|共 4 ☆|") && shown.contains("解说|共 2 ☆|")
                && shown.contains("LOL 春季赛 第1周") && shown.contains("CS 战术解析");
    }
}
