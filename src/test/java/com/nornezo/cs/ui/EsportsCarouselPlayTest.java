package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.com.nornezo.esports.R;

import com.google.gson.Gson;
import com.nornezo.cs.model.EsportsCarouselModel;
import com.nornezo.cs.model.EsportsCarouselProgram;
import com.nornezo.cs.utils.MemoryDateUtil;
import com.nornezo.cs.widget.mediacontrol.EsportsCarouselMediaController;
import com.nornezo.cs.widget.mediacontrol.EsportsCarouselMenuController;
import com.nornezo.cs.widget.videoview.WasuEsportsCarousPlayerView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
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

    /** A channel without a programme guide plays its own stream, and again when the stream ends. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void aChannelWithoutAGuidePlaysItsStreamAgainAtItsEnd() throws Exception {
        ShadowBuild.setBrand("MBX"); // the system player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 100));
        DeviceLogin.withAppSettings();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ViewPager pager = main.findViewById(R.id.content_area_pager);
        WasuEsportsCarousPlayerView[] player = new WasuEsportsCarousPlayerView[1];
        settle(() -> {
            if (pager.getAdapter() != null && pager.getAdapter().getCount() > 3 && pager.getCurrentItem() != 3) {
                pager.setCurrentItem(3); // the live tab
            }
            player[0] = find(main.getWindow().getDecorView(), WasuEsportsCarousPlayerView.class);
            return player[0] != null && player[0].isPlaying();
        });
        EsportsCarouselModel.ChannelBean channel = new Gson().fromJson(
                "{channelId: 2, playUrl: {httpUrl: 'http://play.video.example/media/live-2.m3u8'}}", EsportsCarouselModel.ChannelBean.class);
        player[0].play("2", channel);
        settle(() -> player[0].isPlaying());
        long end = System.currentTimeMillis() + 8000; // past the stream's end
        settle(() -> System.currentTimeMillis() > end);
        settle(() -> player[0].isPlaying()); // it may be preparing the stream again just now
        assertTrue(player[0].isPlaying());
    }

    /** A guide from today's midnight (or half an hour after it) keeps its first programme as today's. */
    @Test
    public void aGuideFromMidnightKeepsItsFirstProgramme() {
        for (long offset : new long[]{0, 30 * 60 * 1000L}) {
            long midnight;
            List<EsportsCarouselProgram.ProgramBean> today;
            do { // again if the day turns meanwhile
                midnight = midnight();
                today = MemoryDateUtil.findTodayData(guide(midnight + offset));
            } while (midnight != midnight());
            assertEquals(20, today.size());
            assertEquals(12, MemoryDateUtil.matchTime(today).size()); // two-hour programmes, 12 a day
        }
    }

    /** The player's menu, once shown, lists the programmes it is given. */
    @Test
    public void theShownMenuListsItsProgrammes() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        EsportsCarouselMenuController menu = new EsportsCarouselMenuController(activity);
        menu.onShow(new EsportsCarouselMediaController(activity));
        menu.setCurrentModelList(guide(midnight()));
        RecyclerView programmes = menu.findViewById(R.id.esprots_rv_carousel_program);
        assertNotNull(programmes);
        assertEquals(20, programmes.getAdapter().getItemCount());
    }

    /** 20 programmes of two hours from the given time, as sntLiveBill lists them. */
    private static List<EsportsCarouselProgram.ProgramBean> guide(long from) {
        List<EsportsCarouselProgram.ProgramBean> list = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            EsportsCarouselProgram.ProgramBean p = new EsportsCarouselProgram.ProgramBean();
            p.setStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(from + i * 2 * 3600 * 1000L));
            list.add(p);
        }
        return list;
    }

    private static long midnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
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
