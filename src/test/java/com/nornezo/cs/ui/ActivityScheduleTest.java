package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import basic.db.model.DBEsportsAppoint;
import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.service.AppointService;
import com.nornezo.module.db.DBManage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * The match schedule (Fixture_List) from the stand-in: the last day's match that has not begun is booked on its live
 * detail page and stored as an appointment, which the schedule then shows as booked; booking it again keeps the one
 * appointment; once the match has begun the reminder service drops it and the schedule offers booking again.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityScheduleTest {

    @Test
    public void aMatchBookedOnItsLiveDetailIsStoredAndDroppedOnceItBegins() throws Exception {
        DeviceLogin.start().stop(0);
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "Fixture_List",
                "https://api.example?s=2041&k=1&v=1&p=eSports", null);
        ActivitySchedule schedule = (ActivitySchedule) Launcher.open(Launcher.awaitStarted(100));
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
