package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import basic.db.model.DBEsportsAppoint;
import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.model.ESportsScheduleModel;
import com.nornezo.cs.service.AppointService;
import com.nornezo.cs.webView.comp.pay.DialogPay;
import com.nornezo.cs.widget.GuessDialog;
import com.nornezo.module.db.DBManage;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import host.ShadowHostKeyInjection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

/**
 * The match schedule (Fixture_List) from the stand-in: the last day's match that has not begun is booked on its live
 * detail page and stored as an appointment, which the schedule then shows as booked; booking it again keeps the one
 * appointment; once the match has begun the reminder service drops it and the schedule offers booking again. The
 * remote reaches the row's 预约 and, on the live detail page (its match block and top bar on the screen), the booking;
 * BACK returns to the schedule. Today's match, being played, brings a signed-in user its real-time guess on its live
 * page; its channel is in the month package (priced 99999): the page plays its one-minute preview and offers a
 * signed-in user the package.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityScheduleTest {

    /** No bookings, as on a fresh install: the process's database keeps those of earlier tests' programs. */
    @Before
    public void freshInstall() throws Exception {
        DBManage.clearTable(DBEsportsAppoint.class);
    }

    @Test
    public void aMatchBookedOnItsLiveDetailIsStoredAndDroppedOnceItBegins() throws Exception {
        ActivitySchedule schedule = openSchedule();
        RecyclerView dates = schedule.findViewById(R.id.schedule_aty_rv_date);
        RecyclerView matches = schedule.findViewById(R.id.schedule_aty_rv_schedule);
        ActivityChannelTest.settle(() -> dates.getAdapter().getItemCount() > 0);
        // the last day (the match not begun) takes focus: its row's listener shows that day's matches
        RecyclerView.ViewHolder lastDay = dates.getAdapter().createViewHolder(dates, 0);
        dates.getAdapter().bindViewHolder(lastDay, dates.getAdapter().getItemCount() - 1);
        lastDay.itemView.getOnFocusChangeListener().onFocusChange(lastDay.itemView, true);
        ActivityChannelTest.settle(() -> appointButton(matches) != null);
        assertNull(DBManage.queryBy(DBEsportsAppoint.class, "matchId", 3));
        TextView appoint = appointButton(matches);
        assertEquals("预约", appoint.getText().toString());
        appoint.performClick();

        ActivityController<ActivityLiveDetail> liveDetail = Robolectric.buildActivity(ActivityLiveDetail.class, Launcher.awaitStarted(50)).setup();
        ActivityLiveDetail live = liveDetail.get();
        live.findViewById(R.id.live_detail_rl_appint).performClick();
        assertNotNull(DBManage.queryBy(DBEsportsAppoint.class, "matchId", 3));
        assertEquals("已预约", ((TextView) live.findViewById(R.id.live_detail_tv_appint)).getText().toString());
        live.findViewById(R.id.live_detail_rl_appint).performClick();
        assertEquals("已预约", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DBManage.queryAll(DBEsportsAppoint.class).size());
        liveDetail.pause().stop().destroy();
        matches.getAdapter().notifyDataSetChanged();
        ActivityChannelTest.settle(() -> "已预约".equals(appointButton(matches).getText().toString()));
        assertEquals("已预约", appointButton(matches).getText().toString());

        // the match begins (its start time has passed): the reminder service drops the appointment, the schedule rebinds
        DBEsportsAppoint booked = DBManage.queryBy(DBEsportsAppoint.class, "matchId", 3);
        booked.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 1000));
        booked.insertOrUpdate();
        ServiceController<AppointService> service = Robolectric.buildService(AppointService.class).create().startCommand(0, 1);
        try {
            ActivityChannelTest.settle(() -> "预约".equals(appointButton(matches).getText().toString()));
        } finally {
            service.destroy();
        }
        assertNull(DBManage.queryBy(DBEsportsAppoint.class, "matchId", 3));
        assertEquals("预约", appointButton(matches).getText().toString());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void theRemoteBooksTheMatchOfTheLastDayFromItsRow() throws Exception {
        ActivitySchedule schedule = openSchedule();
        RecyclerView dates = schedule.findViewById(R.id.schedule_aty_rv_date);
        ActivityChannelTest.run(() -> dates.getFocusedChild() != null);
        for (int day = 0; day < dates.getAdapter().getItemCount(); day++) {
            ActivityChannelTest.key(schedule, KeyEvent.KEYCODE_DPAD_DOWN); // down to the last day (its DOWN goes nowhere)
        }
        ActivityChannelTest.key(schedule, KeyEvent.KEYCODE_DPAD_RIGHT);
        View focused = schedule.getWindow().getDecorView().findFocus();
        assertEquals(focused.toString(), R.id.item_schedule_tv_appoint, focused.getId());
        assertEquals("预约", ((TextView) focused).getText().toString());
        int[] at = new int[2];
        focused.getLocationOnScreen(at);
        assertTrue(at[1] >= 0 && at[1] + focused.getHeight() <= 720 && at[0] + focused.getWidth() <= 1280);
        ActivityChannelTest.key(schedule, KeyEvent.KEYCODE_DPAD_CENTER);

        ActivityLiveDetail live = (ActivityLiveDetail) Launcher.open(Launcher.awaitStarted(50));
        ActivityChannelTest.run(() -> live.getWindow().getDecorView().findFocus() != null, 2000);
        ActivityChannelTest.key(live, KeyEvent.KEYCODE_DPAD_RIGHT); // the page opens on 全屏; right goes to 预约
        assertEquals(live.getWindow().getDecorView().findFocus().toString(), R.id.live_detail_rl_appint, live.getWindow().getDecorView().findFocus().getId());
        ActivityChannelTest.key(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertNotNull(DBManage.queryBy(DBEsportsAppoint.class, "matchId", 3));
        assertEquals("已预约", ((TextView) live.findViewById(R.id.live_detail_tv_appint)).getText().toString());
        // the match block and the top bar on the screen
        View block = live.findViewById(R.id.live_detail_race_rl_block).isShown()
                ? live.findViewById(R.id.live_detail_race_rl_block) : live.findViewById(R.id.live_detail_game_rl_block);
        block.getLocationOnScreen(at);
        assertTrue(block.isShown() && block.getHeight() > 0 && at[1] + block.getHeight() <= 720);
        live.findViewById(R.id.live_detail_tb_topbar).getLocationOnScreen(at);
        assertEquals(0, at[1]);

        // BACK to the schedule, which refreshes its matches as it resumes: the focused row goes, the focus goes to the days
        ActivityChannelTest.key(live, KeyEvent.KEYCODE_BACK);
        assertTrue(live.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(schedule);
        ActivityChannelTest.run(() -> false, 500);
        assertTrue(dates.hasFocus());
        assertTrue(((RecyclerView) schedule.findViewById(R.id.schedule_aty_rv_schedule)).getChildCount() > 0);
    }

    /**
     * The match being played: its row tells its best-of; by the remote, today's match's 直播 opens its live page, which
     * plays its live channel (linkChannelJsonUrl); as the match carries its guess (jsonData with guessId), the page's
     * real-time guessing brings a signed-in user the question in a panel over the page; the focused answer shows it,
     * RIGHT goes to the other, and OK answers and closes the panel.
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void theLiveMatchsGuessLiesOverItsPageAndTheRemoteAnswersIt() throws Exception {
        ActivitySchedule schedule = openSchedule();
        AuthSDK.getInstance().saveValue("userKey", "U1");
        RecyclerView dates = schedule.findViewById(R.id.schedule_aty_rv_date);
        ActivityChannelTest.run(() -> dates.getFocusedChild() != null);
        ActivityChannelTest.key(schedule, KeyEvent.KEYCODE_DPAD_DOWN); // 今天, its match being played
        ActivityChannelTest.key(schedule, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.item_schedule_tv_live, schedule.getWindow().getDecorView().findFocus().getId());
        View match = schedule.getWindow().getDecorView().findFocus();
        while (match.getParent() != schedule.findViewById(R.id.schedule_aty_rv_schedule)) {
            match = (View) match.getParent();
        }
        assertEquals("Best of 5", ((TextView) match.findViewById(R.id.item_schedule_tv_best)).getText().toString());
        long streamAsked = streamRequests("live-2.m3u8");
        ActivityChannelTest.key(schedule, KeyEvent.KEYCODE_DPAD_CENTER);

        Launcher.open(Launcher.awaitStarted(50));
        ActivityChannelTest.run(() -> streamRequests("live-2.m3u8") > streamAsked, 5000);
        assertTrue(streamRequests("live-2.m3u8") > streamAsked); // its channel's live stream
        ActivityChannelTest.run(() -> ShadowDialog.getLatestDialog() instanceof GuessDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog guess = ShadowDialog.getLatestDialog();
        assertEquals("下一波团战谁先拿到人头？", ((TextView) guess.findViewById(R.id.prompt_guess_msg)).getText().toString());
        View window = guess.getWindow().getDecorView();
        View panel = ((ViewGroup) guess.findViewById(android.R.id.content)).getChildAt(0);
        ActivityChannelTest.run(() -> panel.isLaidOut());
        int[] at = new int[2];
        panel.getLocationInWindow(at); // the page shows around it
        assertTrue(at[0] > 0 && at[1] > 0 && at[0] + panel.getWidth() < window.getWidth()
                && at[1] + panel.getHeight() < window.getHeight());
        TextView red = guess.findViewById(R.id.prompt_guess_yes);
        TextView blue = guess.findViewById(R.id.prompt_guess_no);
        assertTrue(red.isFocused());
        assertTrue(red.getCurrentTextColor() != blue.getCurrentTextColor()); // the focused look
        press(guess, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(blue.isFocused());
        assertEquals("蓝方", blue.getText().toString());
        assertTrue(red.getCurrentTextColor() != blue.getCurrentTextColor());
        press(guess, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(guess.isShowing());
    }

    /** Today's live page asks its channel's price by the channel's id: the stand-in's answer gives the preview, which plays. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void todaysLivePagePlaysItsChannelsPreviewAtItsPrice() throws Exception {
        long streamAsked = streamRequests("live-2.m3u8");
        ActivityLiveDetail live = todaysLivePage(openSchedule());
        TextView tip = live.findViewById(R.id.progressbar_tv_msg);
        ActivityChannelTest.run(() -> tip.isShown());
        assertEquals("正在试看1分钟", tip.getText().toString());
        assertTrue(streamRequests("live-2.m3u8") > streamAsked);
    }

    /**
     * A signed-in user, full screen on today's live page, OK on the pay prompt: DialogPay offers the month package's
     * first plan (PlanBuy) and loads its pay page, where the stand-in offers it unpaid.
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void thePayPromptOfTodaysLivePageOffersTheMonthPackagesFirstPlan() throws Exception {
        ActivitySchedule schedule = openSchedule();
        AuthSDK.getInstance().saveValue("userKey", "U1");
        ActivityLiveDetail live = todaysLivePage(schedule);
        ActivityChannelTest.run(() -> ShadowDialog.getLatestDialog() instanceof GuessDialog && ShadowDialog.getLatestDialog().isShowing());
        press(ShadowDialog.getLatestDialog(), KeyEvent.KEYCODE_BACK); // the user's guess panel goes
        ActivityChannelTest.run(() -> live.findViewById(R.id.progressbar_tv_msg).isShown()); // the preview plays
        ActivityChannelTest.key(live, KeyEvent.KEYCODE_DPAD_CENTER); // 全屏
        ActivityChannelTest.key(live, KeyEvent.KEYCODE_DPAD_CENTER); // 购买, the pay prompt
        ActivityChannelTest.run(() -> ShadowDialog.getLatestDialog() instanceof DialogPay);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPay);
        String url = shadowOf((WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
        assertTrue(url, url.contains("optType=PlanBuy") && url.contains("planBizId=40414189714680000002551") && url.contains("price=19.9"));
        try (InputStream in = new URL(url).openStream()) { // the page the dialog loads (the host's WebView fetches nothing)
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("电竞会员 月卡") && html.contains("应付 19.90 元") && html.contains("callback_pay('false')"));
        }
    }

    /** Five next matches on today's live page, more than its row shows: scrolled to the end, each card shows its own. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi") // a TV of 1920 x 1080: under three cards in the row
    public void theNextMatchesRowShowsEachMatchOnceScrolled() throws Exception {
        ActivityLiveDetail live = todaysLivePage(openSchedule());
        List<ESportsScheduleModel> matches = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ESportsScheduleModel match = new ESportsScheduleModel();
            match.setMatchId(10 + i);
            match.setType(2); // two teams
            match.setRaceTitle("match " + i);
            match.setFinishTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L)));
            matches.add(match);
        }
        live.loadDataSuccess(matches);
        RecyclerView row = live.findViewById(R.id.live_detail_rv_match);
        for (int i = 0; i < 12; i++) {
            row.scrollBy(100, 0);
            ActivityChannelTest.run(() -> false, 50);
        }
        assertEquals(4, row.getChildAdapterPosition(row.getChildAt(row.getChildCount() - 1)));
        for (int i = 0; i < row.getChildCount(); i++) {
            View card = row.getChildAt(i);
            assertEquals("match " + row.getChildAdapterPosition(card),
                    ((TextView) card.findViewById(R.id.schedule_view_race_tv_race_title)).getText().toString());
        }
    }

    /** From the schedule by the remote: down to 今天 (its match being played), right to its 直播, OK: its live page. */
    private static ActivityLiveDetail todaysLivePage(ActivitySchedule schedule) throws Exception {
        RecyclerView dates = schedule.findViewById(R.id.schedule_aty_rv_date);
        ActivityChannelTest.run(() -> dates.getFocusedChild() != null);
        ActivityChannelTest.key(schedule, KeyEvent.KEYCODE_DPAD_DOWN);
        ActivityChannelTest.key(schedule, KeyEvent.KEYCODE_DPAD_RIGHT);
        ActivityChannelTest.key(schedule, KeyEvent.KEYCODE_DPAD_CENTER);
        return (ActivityLiveDetail) Launcher.open(Launcher.awaitStarted(50));
    }

    /** A remote key in a dialog's window, as Launcher.press delivers it to a page. */
    private static void press(Dialog dialog, int code) throws Exception {
        if (!dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code))) {
            ShadowHostKeyInjection.moveFocus(dialog.getWindow().getDecorView(), code);
        }
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        ActivityChannelTest.run(() -> false, 300);
    }

    /** How often the stand-in was asked for this stream. */
    static long streamRequests(String name) {
        return BackendStandIn.get().received().stream().filter(r -> (r.host + r.path).equals("play.video.example/media/" + name)).count();
    }

    /** The schedule as its home item opens it (Fixture_List), on a device logged in at the stand-in. */
    private static ActivitySchedule openSchedule() throws Exception {
        DeviceLogin.withAppSettings();
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "Fixture_List",
                "https://api.example?s=2041&k=1&v=1&p=eSports", null);
        return (ActivitySchedule) Launcher.open(Launcher.awaitStarted(100));
    }

    private static TextView appointButton(RecyclerView matches) {
        for (int i = 0; i < matches.getChildCount(); i++) {
            TextView button = matches.getChildAt(i).findViewById(R.id.item_schedule_tv_appoint);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        return null;
    }
}
