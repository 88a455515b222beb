package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;

import com.facebook.drawee.view.SimpleDraweeView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A category list as its layoutCode (Movie_List) opens it through IntentMap: the categories as tabs, the first tab's
 * assets (its first page) from the stand-in; an item opens its detail page. Walking the focus down a long list loads
 * its next page, and DOWN on its last row stays there. In the left column each category is a row that DOWN focuses, and the focused one shows its page.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityChannelTest {

    @Test
    public void categoryListShowsItsAssetsAndOpensTheirDetail() throws Exception {
        DeviceLogin.start().stop(0);
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "Movie_List",
                "https://api.example?s=2041&k=1&v=1&p=sntCat&catId=200003", null);
        Intent intent = Launcher.awaitStarted(100);
        assertEquals(ActivityChannel.class.getName(), intent.getComponent().getClassName());
        ActivityChannel channel = (ActivityChannel) Launcher.open(intent);
        settle(() -> find(channel.getWindow().getDecorView()) != null && find(channel.getWindow().getDecorView()).getAdapter().getItemCount() > 0);
        RecyclerView grid = find(channel.getWindow().getDecorView());
        assertEquals(4, grid.getAdapter().getItemCount());
        grid.measure(1920, 1080);
        grid.layout(0, 0, 1920, 1080);
        View first = grid.getLayoutManager().findViewByPosition(0);
        assertEquals("Dota 联赛 决赛", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertTrue(((SimpleDraweeView) first.findViewById(R.id.ivPic)).hasController()); // its poster is given
        first.performClick();
        Intent detail = Launcher.awaitStarted(50);
        assertEquals(ActivityNewDetail.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void downInTheLeftColumnFocusesTheNextCategoryAndShowsItsAssets() throws Exception {
        DeviceLogin.start().stop(0);
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "Movie_List",
                "https://api.example?s=2041&k=1&v=1&p=sntCat&catId=200003", null);
        ActivityChannel channel = (ActivityChannel) Launcher.open(Launcher.awaitStarted(100));
        run(() -> channel.findViewById(R.id.lastTabId) != null && ((RecyclerView) channel.findViewById(R.id.lastTabId)).getChildCount() == 4);
        RecyclerView tabs = channel.findViewById(R.id.lastTabId); // the left column's list, as its fragment names it at last
        View first = tabs.getChildAt(0);
        first.requestFocus();
        assertEquals("赛事", ((TextView) first.findViewById(R.id.tv_block_left_name2)).getText().toString());
        assertTrue(first.findViewById(R.id.tv_block_left_name2).isShown());
        assertEquals(View.GONE, first.findViewById(R.id.rl_left_btn1).getVisibility()); // its name once
        assertTrue(first.getHeight() > 0 && first.getHeight() * 4 < tabs.getHeight()); // each category a row on screen
        View next = first.focusSearch(View.FOCUS_DOWN); // no one handles the key: the window moves the focus
        next.requestFocus(View.FOCUS_DOWN);
        run(() -> ((ViewPager) channel.findViewById(R.id.viewPager)).getCurrentItem() == 1);
        assertEquals("视频", ((TextView) tabs.getFocusedChild().findViewById(R.id.tv_block_left_name2)).getText().toString());
        assertEquals(1, ((ViewPager) channel.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land")
    public void walkingDownPastTheMiddleLoadsTheNextPageAndStopsOnTheLastRow() throws Exception {
        DeviceLogin.start().stop(0);
        Intent open = new Intent().putExtra(IntentConstant.CHANNEL_TAB_ITEM.value(), "回放");
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), open, "Movie_List",
                "https://api.example?s=2041&k=1&v=1&p=sntCat&catId=200004", null);
        ActivityChannel channel = (ActivityChannel) Launcher.open(Launcher.awaitStarted(100));
        View root = channel.getWindow().getDecorView();
        settle(() -> grid(root, 100) != null);
        RecyclerView grid = grid(root, 100);
        assertEquals(100, grid.getAdapter().getItemCount()); // the first page of the stand-in's 105
        for (int i = 0; i < 50 && grid.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the window's frames lay the grid out
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the chosen tab takes the focus 200 ms on
        grid.getChildAt(0).requestFocus();
        for (int row = 0; row < 30 && grid.getChildAdapterPosition(grid.findContainingItemView(root.findFocus())) < 100; row++) {
            Launcher.press(channel, KeyEvent.KEYCODE_DPAD_DOWN);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertEquals(105, grid.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) { // DOWN on the last row (第101-105期) stays there
            Launcher.press(channel, KeyEvent.KEYCODE_DPAD_DOWN);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals("回放 第101期", ((TextView) grid.findContainingItemView(root.findFocus()).findViewById(R.id.name)).getText().toString());
        }
    }

    /**
     * A category opened from a home brand row (with its title as PROGRAM_INFO) opens on its tab (回放, not the first);
     * no stray views to stop on; the focus shows; the remote goes up to the header's 搜索, right to 筛选, and OK opens the
     * category's filter.
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void filterEntryOpensTheCategorysFilter() throws Exception {
        DeviceLogin.start().stop(0);
        Intent open = new Intent().putExtra(IntentConstant.PROGRAM_INFO.value(), "回放");
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), open, "Movie_List",
                "https://api.example?s=2041&k=1&v=1&p=sntCat&catId=200004", null);
        ActivityChannel channel = (ActivityChannel) Launcher.open(Launcher.awaitStarted(100));
        View window = channel.getWindow().getDecorView();
        run(() -> window.findFocus() instanceof TextView && "回放".equals(((TextView) window.findFocus()).getText().toString()));
        assertEquals("回放", ((TextView) window.findFocus()).getText().toString());
        // the focused tab, and after UP the focused 搜索, show it (dark text on amber) among the others
        TextView tab = (TextView) window.findFocus(), first = (TextView) ((ViewGroup) tab.getParent()).getChildAt(0);
        assertTrue(tab.getCurrentTextColor() != first.getCurrentTextColor());
        // the pages' recommend blocks (filled for recommend layouts only) offer the remote nothing to stop on
        for (View focusable : window.getFocusables(View.FOCUS_DOWN)) {
            for (View v = focusable; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                assertTrue(v.getId() != R.id.recommendBlock);
            }
        }

        key(channel, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("搜索", ((TextView) window.findFocus()).getText().toString());
        TextView search = (TextView) window.findFocus();
        assertTrue(search.getCurrentTextColor() != ((TextView) search.focusSearch(View.FOCUS_RIGHT)).getCurrentTextColor());
        key(channel, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("筛选", ((TextView) window.findFocus()).getText().toString());
        key(channel, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent filter = Launcher.awaitStarted(50);
        assertEquals(ActivityFilter.class.getName(), filter.getComponent().getClassName());
        assertEquals("https://api.example?s=2041&k=1&v=1&p=sntFilter&catId=200004", filter.getStringExtra(IntentConstant.DATAURI.value()));
    }

    /** The channel list on screen that holds the given number of assets. */
    static RecyclerView grid(View view, int items) {
        if (view instanceof RecyclerView && view.getId() == R.id.rv_fragment_channel_movie_home
                && ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() == items) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = grid(((ViewGroup) view).getChildAt(i), items);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the app run with its clock moving on (frames lay the window out) until done, up to 10 s. */
    static void run(BooleanSupplier done) throws Exception {
        run(done, 10000);
    }

    static void run(BooleanSupplier done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** A remote key on the page (Launcher.press), then the app runs on a moment. */
    static void key(android.app.Activity page, int code) throws Exception {
        Launcher.press(page, code);
        run(() -> false, 500);
    }

    static RecyclerView find(View root) {
        return root == null ? null : (RecyclerView) root.findViewById(R.id.rv_fragment_channel_movie_home);
    }

    static void settle(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
