package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.widget.adapter.BlockPageAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The launcher entry: a deep link with a layoutCode opens its screen (after the device login),
 * otherwise the register screen on an unregistered device and the welcome screen on a registered
 * one.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityDispatchTest {

    private Intent launch(Intent intent) {
        ActivityDispatch dispatch = Robolectric.buildActivity(ActivityDispatch.class, intent).create().get();
        return shadowOf(dispatch).getNextStartedActivity();
    }

    @Test
    public void unregisteredDeviceGoesToRegister() {
        AuthSDK.getInstance().saveValue("deviceId", "");
        assertEquals(ActivityRegister.class.getName(), launch(new Intent()).getComponent().getClassName());
    }

    @Test
    public void registeredDeviceGoesToWelcome() {
        AuthSDK.getInstance().saveValue("deviceId", "D1");
        assertEquals(ActivityWelcome.class.getName(), launch(new Intent()).getComponent().getClassName());
    }

    /** A deep link that names no screen opens the app as its icon does. */
    @Test
    public void deepLinkWithoutAScreenGoesToWelcome() {
        AuthSDK.getInstance().saveValue("deviceId", "D1");
        assertEquals(ActivityWelcome.class.getName(),
                launch(new Intent(Intent.ACTION_VIEW, Uri.parse("esports://open"))).getComponent().getClassName());
    }

    @Test
    public void deepLinkOpensItsScreenAfterLogin() throws Exception {
        DeviceLogin.newProcess(); // the app's own sign-in settings, at the backend stand-in, not logged in yet
        ActivityDispatch dispatch = Robolectric.buildActivity(ActivityDispatch.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("esports://open?layoutCode=Wasu_Search"))).create().get();
        Intent next = null;
        long end = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(dispatch).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(ActivitySearch.class.getName(), next.getComponent().getClassName());
        assertEquals("Wasu_Search", next.getStringExtra("layoutCode"));
    }

    /** esports://open?layoutCode=Category_Movie&catPidId=..&catId=..: the category page's chosen tab is the child category catId. */
    @Test
    public void categoryDeepLinkChoosesItsChildCategory() throws Exception {
        DeviceLogin.newProcess();
        Robolectric.buildActivity(ActivityDispatch.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("esports://open?layoutCode=Category_Movie&catPidId=200001&catId=200004"))).create();
        Intent next = Launcher.awaitStarted(500);
        assertEquals(ActivityChannel.class.getName(), next.getComponent().getClassName());
        View root = Launcher.open(next).getWindow().getDecorView();
        ActivityChannelTest.settle(() -> ActivityChannelTest.grid(root, 100) != null);
        BlockPageAdapter tabs = (BlockPageAdapter) EsportsCarouselPlayTest.find(root, ViewPager.class).getAdapter();
        assertEquals("回放", tabs.getPageTitle(tabs.getTabSelected())); // 200004, not the first tab
    }

    /** Another app's intent: layoutCode Category_Movie and the url of a category (no catId): the page opens on that category. */
    @Test
    public void categoryIntentOpensOnItsCategory() throws Exception {
        DeviceLogin.newProcess();
        Robolectric.buildActivity(ActivityDispatch.class, new Intent().putExtra("layoutCode", "Category_Movie")
                .putExtra("url", "https://api.example?s=2041&k=1&v=1&p=sntCat&catId=200004")).create();
        View root = Launcher.open(Launcher.awaitStarted(500)).getWindow().getDecorView();
        ActivityChannelTest.settle(() -> ActivityChannelTest.grid(root, 100) != null); // 回放's first page, not 赛事's 4
        BlockPageAdapter tabs = (BlockPageAdapter) EsportsCarouselPlayTest.find(root, ViewPager.class).getAdapter();
        assertEquals("回放", tabs.getPageTitle(tabs.getTabSelected()));
    }

    /** esports://open?layoutCode=Column_Detail_List1&catPidId=..&catId=..: the column page lists the category catId's videos. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void columnDeepLinkListsItsCategory() throws Exception {
        DeviceLogin.newProcess();
        Robolectric.buildActivity(ActivityDispatch.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("esports://open?layoutCode=Column_Detail_List1&catPidId=200001&catId=200003"))).create();
        ActivityShortVideo page = (ActivityShortVideo) Launcher.open(Launcher.awaitStarted(500));
        RecyclerView videos = page.findViewById(R.id.shortseries_rv_item);
        ActivityChannelTest.run(() -> videos.getChildCount() == 2);
        assertEquals("解说", ((TextView) page.findViewById(R.id.shortvideo_tv_title)).getText().toString());
        assertEquals("解说 周报", ((TextView) videos.getChildAt(0).findViewById(R.id.shortvrecommend_tv_title)).getText().toString());
    }

    /** Another app's intent: layoutCode Detail_Movie and no url: the detail page opens and stays, with nothing to load. */
    @Test
    public void detailIntentWithoutUrlOpensTheDetailPage() throws Exception {
        DeviceLogin.withAppSettings(); // logged in: the page loads in its onCreate
        Robolectric.buildActivity(ActivityDispatch.class, new Intent().putExtra("layoutCode", "Detail_Movie")).create();
        Intent next = Launcher.awaitStarted(500);
        assertEquals(ActivityNewDetail.class.getName(), next.getComponent().getClassName());
        Activity page = Launcher.open(next);
        ActivityPlayerTest.run(Duration.ofSeconds(3));
        assertFalse(page.isFinishing());
    }
}
