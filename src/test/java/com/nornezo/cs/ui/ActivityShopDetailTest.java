package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import java.time.Duration;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.BackendStandIn;

/**
 * The shop detail as the shop channel opens it (its explicit intent: the channel's list address and the asset's): the
 * asset's channel (解说, the third) and the asset (CS 战术解析, its second) take the focus, and the asset's detail shows;
 * LEFT goes to the channel, DOWN to the next one (回放) and RIGHT to its first asset. An asset past its channel's first
 * page of 100 (回放 第105期) is focused and shown once the next page joins the list, and DOWN past the middle of the first
 * page keeps the focus in the list as the next page joins it. At an asset's end the next of its own channel plays,
 * whichever channel the focus went to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ActivityShopDetailTest {

    @Test
    public void theAssetAndItsChannelTakeTheRemote() throws Exception {
        DeviceLogin.withAppSettings(); // the page opens for a logged-in device
        Activity shop = Launcher.open(new Intent(RuntimeEnvironment.getApplication(), ActivityShopDetail.class)
                .putExtra(ActivityShopDetail.OKJSONURL, "https://api.example?s=2041&k=1&v=1&p=sntCat&catId=200003")
                .putExtra(IntentConstant.DATAURI.value(), "https://api.example?s=2041&k=1&v=1&p=sntAssetDetail&catId=200003&assetId=300008"));
        ActivityPlayerTest.run(Duration.ofSeconds(3));
        assertFalse(shop.isFinishing());
        assertEquals("CS 战术解析", focused(shop, R.id.tv_carousel_assets_name));
        assertEquals("CS 战术解析", ((TextView) shop.findViewById(R.id.tv_shop_detail_title)).getText().toString()); // its detail
        assertEquals("the rows fit the lists: 解说's two assets show", 2, ((RecyclerView) shop.findViewById(R.id.rv_shop_detail_assets)).getChildCount());
        assertTrue("赛事, the first channel, shows whole in its list, not under the title", ((RecyclerView) shop.findViewById(R.id.rv_shop_detail_channel)).getChildAt(0).getTop() >= 0);
        Launcher.press(shop, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("解说", focused(shop, R.id.tv_carousel_channel_name));
        Launcher.press(shop, KeyEvent.KEYCODE_DPAD_DOWN);
        ActivityPlayerTest.run(Duration.ofSeconds(1));
        assertEquals("回放", focused(shop, R.id.tv_carousel_channel_name));
        Launcher.press(shop, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("回放 第1期", focused(shop, R.id.tv_carousel_assets_name));
    }

    @Test
    public void anAssetPastTheFirstPageIsTheOneFocusedAndShown() throws Exception {
        DeviceLogin.withAppSettings();
        int before = BackendStandIn.get().received().size();
        Activity shop = Launcher.open(new Intent(RuntimeEnvironment.getApplication(), ActivityShopDetail.class)
                .putExtra(ActivityShopDetail.OKJSONURL, "https://api.example?s=2041&k=1&v=1&p=sntCat&catId=200003")
                .putExtra(IntentConstant.DATAURI.value(), "https://api.example?s=2041&k=1&v=1&p=sntAssetDetail&catId=200004&assetId=301105"));
        TextView title = shop.findViewById(R.id.tv_shop_detail_title);
        for (int i = 0; i < 300 && title.getText().length() == 0; i++) {
            ActivityPlayerTest.run(Duration.ofMillis(100)); // 回放's two pages (100 and 5 assets), then the asset's detail
        }
        ActivityPlayerTest.run(Duration.ofSeconds(1));
        assertEquals("回放 第105期", title.getText().toString());
        assertEquals("[301105]", BackendStandIn.get().received().stream().skip(before).filter(r -> "sntAssetDetail".equals(r.query.get("p")))
                .map(r -> r.query.get("assetId")).collect(Collectors.toList()).toString());
        assertEquals("回放's second page is in the list", 105, ((RecyclerView) shop.findViewById(R.id.rv_shop_detail_assets)).getLayoutManager().getItemCount());
        assertEquals("回放 第105期", focused(shop, R.id.tv_carousel_assets_name));
    }

    @Test
    public void downPastTheMiddleOfThePageKeepsTheFocusInTheListAsTheNextPageJoins() throws Exception {
        DeviceLogin.withAppSettings();
        Activity shop = Launcher.open(new Intent(RuntimeEnvironment.getApplication(), ActivityShopDetail.class)
                .putExtra(ActivityShopDetail.OKJSONURL, "https://api.example?s=2041&k=1&v=1&p=sntCat&catId=200003")
                .putExtra(IntentConstant.DATAURI.value(), "https://api.example?s=2041&k=1&v=1&p=sntAssetDetail&catId=200004&assetId=301003"));
        ActivityPlayerTest.run(Duration.ofSeconds(3));
        assertEquals("回放 第3期", focused(shop, R.id.tv_carousel_assets_name));
        RecyclerView assets = shop.findViewById(R.id.rv_shop_detail_assets);
        for (int i = 4; i <= 53; i++) {
            Launcher.press(shop, KeyEvent.KEYCODE_DPAD_DOWN);
            for (int wait = 0; wait < 300 && i == 52 && assets.getLayoutManager().getItemCount() < 105; wait++) {
                ActivityPlayerTest.run(Duration.ofMillis(100)); // 第52期, past the middle of 100, asks for 回放's next page
            }
            ActivityPlayerTest.run(Duration.ofMillis(100));
            assertTrue("the focus stays in the list at 第" + i + "期", assets.hasFocus());
            assertEquals("回放 第" + i + "期", focused(shop, R.id.tv_carousel_assets_name));
        }
        assertEquals(105, assets.getLayoutManager().getItemCount());
    }

    /** The focus goes to another channel (解说) while 回放 第1期 plays: at its end 回放 第2期 plays, not 解说's second asset. */
    @Test
    public void atItsEndTheNextAssetOfThePlayingChannelPlays() throws Exception {
        ShadowBuild.setBrand("MBX"); // the system player, whose stream is 8 s long here
        DeviceLogin.withAppSettings();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("http://play.video.example/media/301001-1.m3u8")), new ShadowMediaPlayer.MediaInfo(8000, 100));
        Activity shop = Launcher.open(new Intent(RuntimeEnvironment.getApplication(), ActivityShopDetail.class)
                .putExtra(ActivityShopDetail.OKJSONURL, "https://api.example?s=2041&k=1&v=1&p=sntCat&catId=200003")
                .putExtra(IntentConstant.DATAURI.value(), "https://api.example?s=2041&k=1&v=1&p=sntAssetDetail&catId=200004&assetId=301001"));
        ActivityPlayerTest.run(Duration.ofSeconds(3));
        TextView title = shop.findViewById(R.id.tv_shop_detail_title);
        assertEquals("回放 第1期", title.getText().toString());
        Launcher.press(shop, KeyEvent.KEYCODE_DPAD_LEFT);
        Launcher.press(shop, KeyEvent.KEYCODE_DPAD_UP);
        ActivityPlayerTest.run(Duration.ofSeconds(1));
        assertEquals("解说", focused(shop, R.id.tv_carousel_channel_name));
        for (int i = 0; i < 300 && "回放 第1期".equals(title.getText().toString()); i++) {
            ActivityPlayerTest.run(Duration.ofMillis(100)); // its end, then the post-roll ad
        }
        assertEquals("回放 第2期", title.getText().toString());
    }

    /** The text of the focused row's view. */
    private static String focused(Activity page, int id) {
        return ((TextView) page.getWindow().getDecorView().findFocus().findViewById(id)).getText().toString();
    }
}
