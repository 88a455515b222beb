/*
 * Runs a background thread that, every 30 seconds, reads every stored esports appointment and
 * compares its start time with the current time. An unmarked appointment 9 to 10 minutes away is
 * marked and triggers a main-thread toast shown twice. One between 30 seconds and 9 minutes away
 * is only marked. One whose start has passed is deleted and announced on the EventBus.
 * onStartCommand starts the thread once, and onDestroy asks it to stop.
 */
package com.nornezo.cs.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import basic.db.model.DBEsportsAppoint;

import com.nornezo.cs.evenbus.EsportsGameBeginEvent;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 检测预约赛事是否开始
 */
public class AppointService extends Service {

    private static String logTag = AppointService.class.getSimpleName();
    private AppointCheckThread checkThread;
    private Handler handler = new Handler();
    static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Static, so it lives as long as the process rather than the service instance; it is pushed 30
     * minutes ahead each time the thread finds it has passed.
     */
    private static Date nextCheckTime;

    class AppointCheckThread extends Thread {

        volatile boolean running = true;

        public AppointCheckThread() {
            super("AppointThread");
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // Captured once per pass, so every interval in this pass is measured from the
                    // same instant, even after the 5-second pause below.
                    Date now = new Date();
                    if (nextCheckTime == null) {
                        nextCheckTime = new Date(now.getTime() + 1000 * 60 * 30);
                    }
                    if (now.after(nextCheckTime)) {
                        nextCheckTime = new Date(now.getTime() + 1000 * 60 * 30);
                        refreshNextCheckTime();
                    }
                    List<DBEsportsAppoint> list = DBManage.queryAll(DBEsportsAppoint.class);
                    if (list != null && !list.isEmpty()) {
                        for (DBEsportsAppoint appoint : list) {
                            // Milliseconds until start, in the device's default time zone: a start
                            // of 20:00:00 seen at 19:50:30 gives 570000. A startTime that fails to
                            // parse throws out of the for loop, so later entries wait for the next
                            // pass.
                            long interval = dateFormat.parse(appoint.startTime).getTime() - now.getTime();
                            // Below 9 minutes but above 30 seconds, the entry is marked without a
                            // toast, so an entry first seen at, say, 510000 ms is marked silently.
                            if (interval < 1000 * 60 * 9 && interval > 30 * 1000) {
                                appoint.isOrder = 1;
                                appoint.insertOrUpdate();
                            } else if (appoint.isOrder != 1 && interval <= 10 * 1000 * 60 && interval >= 9 * 1000 * 60) {
                                appoint.isOrder = 1;
                                appoint.insertOrUpdate();
                                notifyAppointStart(appoint);
                                Thread.sleep(5 * 1000);
                            } else if (interval <= 0) {
                                DBManage.deleteBy(DBEsportsAppoint.class, "id", appoint.id);
                                EventBus.getDefault().post(new EsportsGameBeginEvent(appoint));
                            }
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(30 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            WLog.d(logTag, "thread is stoped");
        }

        /**
         * Only clears the flag, without interrupting the thread, so it exits after its current
         * sleep of up to 30 seconds.
         */
        public void requestStop() {
            running = false;
        }
    }

    private void refreshNextCheckTime() {

    }

    public AppointService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WLog.d(logTag, "onStartCommand");
        // The null check keeps repeated start commands from spawning extra threads; onDestroy
        // clears the field so a later start creates a fresh one.
        if (checkThread == null) {
            checkThread = new AppointCheckThread();
            checkThread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Both runnables go through the Handler built with the service, so the toasts run on the main
     * thread, once at once and again 2 seconds later. The text uses gameName and raceName joined
     * by "--" when both are non-empty, whichever one is present otherwise, or a generic line.
     */
    private void notifyAppointStart(final DBEsportsAppoint appoint) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (appoint == null) {
                    PrintUtil.toastLong("您预约的赛事即将开始，记得观看哦");
                } else if (!TextUtils.isEmpty(appoint.gameName) && !TextUtils.isEmpty(appoint.raceName)) {
                    PrintUtil.toastLong("您预约的赛事 \"" + appoint.gameName + "--" + appoint.raceName +
                            " \" 即将开始，记得观看哦");
                } else if (!TextUtils.isEmpty(appoint.gameName)) {
                    PrintUtil.toastLong("您预约的赛事 \"" + appoint.gameName +
                            " \" 即将开始，记得观看哦");
                } else if (!TextUtils.isEmpty(appoint.raceName)) {
                    PrintUtil.toastLong("您预约的赛事 \"" + appoint.raceName +
                            " \" 即将开始，记得观看哦");
                } else {
                    PrintUtil.toastLong("您预约的赛事即将开始，记得观看哦");
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appoint == null) {
                    PrintUtil.toastLong("您预约的赛事即将开始，记得观看哦");
                } else if (!TextUtils.isEmpty(appoint.gameName) && !TextUtils.isEmpty(appoint.raceName)) {
                    PrintUtil.toastLong("您预约的赛事 \"" + appoint.gameName + "--" + appoint.raceName +
                            " \" 即将开始，记得观看哦");
                } else if (!TextUtils.isEmpty(appoint.gameName)) {
                    PrintUtil.toastLong("您预约的赛事 \"" + appoint.gameName +
                            " \" 即将开始，记得观看哦");
                } else if (!TextUtils.isEmpty(appoint.raceName)) {
                    PrintUtil.toastLong("您预约的赛事 \"" + appoint.raceName +
                            " \" 即将开始，记得观看哦");
                } else {
                    PrintUtil.toastLong("您预约的赛事即将开始，记得观看哦");
                }
            }
        }, 2000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (checkThread != null) {
            checkThread.requestStop();
            checkThread = null;
        }
        super.onDestroy();
    }
}
