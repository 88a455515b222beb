package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.widget.videoview.WasuEsportsCarousPlayerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The live tab's carousel (FragmentEsportsCarousel): the stand-in's channels (sntLiveHome), the playing channel's
 * programme guide (sntLiveBill), and the player on the programme airing now; a chosen channel plays its own programme.
 */
@RunWith(RobolectricTestRunner.class)
public class EsportsCarouselPlayTest {

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi") // a TV's screen, where the carousel's lists have room
    public void showsChannelsAndGuideAndPlaysTheChosenChannel() throws Exception {
        ShadowBuild.setBrand("MBX"); // the system player
        // the stand-in's programmes run two hours each (the host player's streams are 10 minutes otherwise)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2 * 3600 * 1000, 100));
        DeviceLogin.withAppSettings();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ViewPager pager = main.findViewById(R.id.content_area_pager);
        View root = main.getWindow().getDecorView();
        WasuEsportsCarousPlayerView[] player = new WasuEsportsCarousPlayerView[1];
        settle(() -> {
            if (pager.getAdapter() != null && pager.getAdapter().getCount() > 3 && pager.getCurrentItem() != 3) {
                pager.setCurrentItem(3); // the live tab
            }
            player[0] = find(root, WasuEsportsCarousPlayerView.class);
            return player[0] != null && player[0].isPlaying();
        });
        assertNotNull(player[0]);
        RecyclerView channels = root.findViewById(R.id.esprots_rv_carousel_channel);
        RecyclerView guide = root.findViewById(R.id.esprots_rv_carousel_program);
        // the stand-in's three channels, the first (playing) one on screen
        assertEquals(3, channels.getAdapter().getItemCount());
        assertTrue(ActivityShortVideoSpecialTest.texts(channels).contains("Dota 联赛"));
        // the guide is scrolled to the programme airing now, which plays
        String programme = player[0].getCurrentProgramBean().getVodTitle();
        settle(() -> ActivityShortVideoSpecialTest.texts(guide).contains(programme));
        assertTrue(programme + " in " + ActivityShortVideoSpecialTest.texts(guide), ActivityShortVideoSpecialTest.texts(guide).contains(programme));

        String firstChannelsGuide = player[0].getProgramList().get(0).getVodTitle();
        channels.scrollToPosition(1);
        settle(() -> channels.findViewHolderForAdapterPosition(1) != null);
        channels.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle(() -> player[0].getProgramList() != null && !player[0].getProgramList().isEmpty() && player[0].isPlaying());
        assertNotEquals(firstChannelsGuide, player[0].getProgramList().get(0).getVodTitle());
        assertTrue(player[0].isPlaying());
    }

    private static void settle(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
