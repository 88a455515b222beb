package com.nornezo.cs.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import basic.db.model.DBEsportsAppoint;

import com.nornezo.cs.evenbus.EsportsGameBeginEvent;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.module.db.DBManage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The appointment reminder: the home page starts AppointService, which reminds of a booked e-sports match 9 to 10
 * minutes before it starts and, once a match has started, drops its booking and announces the start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointServiceTest {
    private final List<Object> begun = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onBegin(EsportsGameBeginEvent event) {
        begun.add(event.getAppoint().gameName);
    }

    private static void book(int matchId, String gameName, long startsInMillis) throws Exception {
        DBEsportsAppoint appoint = new DBEsportsAppoint();
        appoint.matchId = matchId;
        appoint.gameName = gameName;
        appoint.raceName = "决赛";
        appoint.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + startsInMillis));
        appoint.insertOrUpdate();
    }

    @Test
    public void bookedMatchIsRemindedBeforeItsStartAndDroppedOnceStarted() throws Exception {
        book(1, "Dota", -1000);
        book(2, "LOL", 9 * 60 * 1000 + 30 * 1000);
        EventBus.getDefault().register(this);
        Robolectric.buildActivity(ActivityMain.class).setup();
        try {
            for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("您预约的赛事 \"LOL--决赛 \" 即将开始，记得观看哦", ShadowToast.getTextOfLatestToast());
            assertEquals("[Dota]", begun.toString());
            assertNull(DBManage.queryBy(DBEsportsAppoint.class, "matchId", 1)); // the process's bookings of earlier tests stay
            assertEquals(1, DBManage.queryBy(DBEsportsAppoint.class, "matchId", 2).isOrder);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
