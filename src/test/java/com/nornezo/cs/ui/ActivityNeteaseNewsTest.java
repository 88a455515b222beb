package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;

import com.nornezo.cs.widget.DialogGallery;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The news page (ActivityNeteaseNews, opened by its explicit intent with its data address; nothing in the app starts
 * it), at the backend stand-in's news address.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityNeteaseNewsTest {

    /** Its first tab lists the category's videos; OK on one plays it. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void listsItsNewsAndOkPlaysOne() throws Exception {
        DeviceLogin.withAppSettings();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNeteaseNews.class)
                .putExtra(IntentConstant.DATAURI.value(), "https://api.example?s=2041&k=1&v=1&p=sntNews")
                .putExtra(IntentConstant.LAYOUT_CODE.value(), "Netease_News");
        long recommended = ActivityScheduleTest.streamRequests("300005-1.m3u8");
        long chosen = ActivityScheduleTest.streamRequests("300006-1.m3u8");
        ActivityNeteaseNews page = (ActivityNeteaseNews) Launcher.open(intent);
        ActivityChannelTest.run(() -> page.findViewById(R.id.netease_news_list) != null
                && ((RecyclerView) page.findViewById(R.id.netease_news_list)).getChildCount() == 2);
        RecyclerView news = page.findViewById(R.id.netease_news_list); // the 视频 tab's two videos
        assertEquals("LOL 高光时刻", ((TextView) news.getChildAt(1).findViewById(R.id.netease_news_title)).getText().toString());
        // the page plays its recommended video (the stand-in's playWin) once that video's details are in, which may be
        // after the list: the user chooses once it plays
        ActivityChannelTest.run(() -> ActivityScheduleTest.streamRequests("300005-1.m3u8") > recommended);
        news.getChildAt(1).requestFocus();
        ActivityChannelTest.key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        BooleanSupplier played = () -> ActivityScheduleTest.streamRequests("300006-1.m3u8") > chosen;
        ActivityChannelTest.run(played);
        assertTrue(played.getAsBoolean());
    }

    /** OK on a picture news opens its gallery, whose note is the picture's on screen: the first episode's title. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void aPictureNewsOpensOnItsFirstPictureAndItsNote() throws Exception {
        DeviceLogin.withAppSettings();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNeteaseNews.class)
                .putExtra(IntentConstant.DATAURI.value(), "https://api.example?s=2041&k=1&v=1&p=sntNews")
                .putExtra(IntentConstant.LAYOUT_CODE.value(), "Netease_News");
        ActivityNeteaseNews page = (ActivityNeteaseNews) Launcher.open(intent);
        ActivityChannelTest.run(() -> page.findViewById(R.id.btn_twbb).isShown());
        page.findViewById(R.id.btn_twbb).requestFocus(); // 图文播报
        ActivityChannelTest.run(() -> page.findViewById(R.id.pictextrecycler) != null
                && ((RecyclerView) page.findViewById(R.id.pictextrecycler)).getChildCount() > 0);
        ((RecyclerView) page.findViewById(R.id.pictextrecycler)).getChildAt(0).requestFocus(); // Dota 联赛 决赛
        ActivityChannelTest.key(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog gallery = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DialogGallery).reduce((a, b) -> b).get();
        TextView note = gallery.findViewById(R.id.new_content);
        ActivityChannelTest.run(() -> note.getText().length() > 0);
        assertEquals("第一局", note.getText().toString());
    }
}
