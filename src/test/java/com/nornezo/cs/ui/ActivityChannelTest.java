package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A category list as its layoutCode (Movie_List) opens it through IntentMap: the categories as tabs, the first tab's
 * assets (its first page) from the stand-in; an item opens its detail page.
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
        first.performClick();
        Intent detail = Launcher.awaitStarted(50);
        assertEquals(ActivityNewDetail.class.getName(), detail.getComponent().getClassName());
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
