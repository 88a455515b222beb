package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.BackendStandIn;

/**
 * The shop channel as its explicit intent opens it (category 200003's list address): it opens on its first channel
 * (赛事), each channel a focusable item of its own size in the row; RIGHT moves to the next channel and loads its assets,
 * which show in rows of cells as large as their pictures, the focused one framed apart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityChannelShopTest {

    @Test
    public void rightMovesToTheNextChannelAndLoadsItsAssets() throws Exception {
        Activity shop = openShop();
        RecyclerView channels = shop.findViewById(R.id.rv_channel_shop_header);
        assertEquals("赛事", focusedChannel(shop));
        assertTrue("the channels show side by side", channels.getChildCount() == 4 && channels.getChildAt(1).getLeft() >= channels.getChildAt(0).getRight());
        Launcher.press(shop, KeyEvent.KEYCODE_DPAD_RIGHT);
        ActivityPlayerTest.run(Duration.ofSeconds(1));
        assertEquals("视频", focusedChannel(shop));
        assertTrue(asked("200002"));
        Launcher.press(shop, KeyEvent.KEYCODE_DPAD_RIGHT);
        ActivityPlayerTest.run(Duration.ofSeconds(1));
        assertEquals("解说", focusedChannel(shop));
        assertTrue(asked("200003"));
        assertEquals("解说's two assets show", 2, ((RecyclerView) shop.findViewById(R.id.rv_channel_shop_container)).getChildCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void assetsShowInRowsAndTheFocusedOneIsFramedApart() throws Exception {
        Activity shop = openShop();
        for (int i = 0; i < 3; i++) {
            Launcher.press(shop, KeyEvent.KEYCODE_DPAD_RIGHT);
            ActivityPlayerTest.run(Duration.ofSeconds(1));
        }
        RecyclerView grid = shop.findViewById(R.id.rv_channel_shop_container);
        for (int i = 0; i < 50 && grid.getChildCount() < 8; i++) {
            ActivityPlayerTest.run(Duration.ofMillis(200));
        }
        assertTrue("回放's assets show in more than a row: " + grid.getChildCount(), grid.getChildCount() >= 8);
        Launcher.press(shop, KeyEvent.KEYCODE_DPAD_DOWN);
        View focused = grid.getFocusedChild();
        View other = grid.getChildAt(grid.indexOfChild(focused) == 0 ? 1 : 0);
        assertNotEquals("the focused asset's frame", frame(other), frame(focused));
    }

    private static Activity openShop() throws Exception {
        DeviceLogin.withAppSettings();
        Activity shop = Launcher.open(new Intent(RuntimeEnvironment.getApplication(), ActivityChannelShop.class)
                .putExtra(IntentConstant.DATAURI.value(), "https://api.example?s=2041&k=1&v=1&p=sntCat&catId=200003"));
        ActivityPlayerTest.run(Duration.ofSeconds(3));
        return shop;
    }

    /** The colour of a cell as drawn at its left edge's middle, beside its picture. */
    private static int frame(View cell) {
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        return bitmap.getPixel(cell.getPaddingLeft() / 2, cell.getHeight() / 2);
    }

    private static String focusedChannel(Activity page) {
        View focused = page.getWindow().getDecorView().findFocus();
        return focused == null || focused.getParent() != page.findViewById(R.id.rv_channel_shop_header) ? String.valueOf(focused)
                : ((TextView) focused.findViewById(R.id.title)).getText().toString();
    }

    /** Whether the page asked the stand-in for the category's assets. */
    private static boolean asked(String catId) {
        return BackendStandIn.get().received().stream().anyMatch(r -> "sntCat".equals(r.query.get("p")) && catId.equals(r.query.get("catId")));
    }
}
