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

import com.nornezo.module.db.DBManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The match schedule (Fixture_List) from the stand-in: the last day's match that has not begun is booked on its live
 * detail page and stored as an appointment, which the schedule then shows as booked.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityScheduleTest {

    @Test
    public void aMatchBookedOnItsLiveDetailIsStoredAsAnAppointment() throws Exception {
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

        ActivityLiveDetail live = (ActivityLiveDetail) Launcher.open(Launcher.awaitStarted(50));
        live.findViewById(R.id.live_detail_rl_appint).performClick();
        assertNotNull(DBManage.queryBy(DBEsportsAppoint.class, "matchId", 3));
        assertEquals("已预约", ((TextView) live.findViewById(R.id.live_detail_tv_appint)).getText().toString());
        matches.getAdapter().notifyDataSetChanged();
        ActivityChannelTest.settle(() -> "已预约".equals(appointButton(matches).getText().toString()));
        assertEquals("已预约", appointButton(matches).getText().toString());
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
