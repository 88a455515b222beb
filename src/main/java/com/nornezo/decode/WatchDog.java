/*
 * Keeps a clock based on a server's time. A background thread polls a JSON time endpoint and
 * stores each accepted server time. A one-second Timer counts ticks since that reply, and
 * getWatchParam adds those ticks to the stored time, or falls back to the device clock. A
 * screen-on broadcast clears the stored time and wakes the poller for a fresh sync. The single
 * instance must be started with runWatch, and the poller's paired writes and getWatchParam's read
 * share the WatchDog class lock.
 */
package com.nornezo.decode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WatchDog {

    private Timer timer;
    private String serverTimeUrl = "http://time.example/getJsonTime";
    private Thread syncThread = null;
    private boolean stopped = false;

    /**
     * Sleep before the next poll: one hour after an accepted reply, and otherwise grown by
     * backoffDelay up to 600 000 ms.
     */
    private int retryDelayMillis = 0;
    /**
     * -1 before any start and 0 while unsynced; it becomes positive once a reply is accepted.
     * getWatchParam uses only positive values.
     */
    private volatile long serverTime = -1L;
    /**
     * Seconds since the last accepted server time, one per timer tick.
     */
    private volatile long tickCount = 0L;
    private static WatchDog instance;
    private String userAgent = null;

    /**
     * Lazily creates the one shared instance under the class lock.
     */
    public static synchronized WatchDog getInstance() {
        if (instance == null) {
            instance = new WatchDog();
        }
        return instance;
    }

    public void runWatch(Context context) {
        // A second start while the watch runs is ignored. After stopWatch a start begins a new sync
        // thread and timer; a sync thread still sleeping from before ends when it wakes.
        if (!stopped && syncThread != null && syncThread.isAlive()) {
            Log.e("acme", "already start");
            return;
        }

        stopped = false;
        buildUserAgent(context);
        startSyncThread(serverTimeUrl);
        startTimer();
        registerScreenReceiver(context);
    }

    public void runWatch(Context context, String watchUrl) {
        // The URL is stored before starting. If the watch is already running, the live poller
        // keeps its old URL and only a later start polls the new one.
        serverTimeUrl = watchUrl;
        runWatch(context);
    }

    private void registerScreenReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);

        context.registerReceiver(screenReceiver, intentFilter);
    }

    private void startTimer() {
        timer = new Timer();
        // The first tick comes one second after start. Each tick counts as 1000 ms in
        // getWatchParam. A TimerTask is scheduled only once, so each start wraps tickTask anew.
        timer.schedule(new TimerTask() {
            public void run() {
                tickTask.run();
            }
        }, 1000L, 1000L);
    }

    public void stopWatch() {
        // The poller leaves its loop at its next check, after its current sleep. A stored server
        // time is kept, so getWatchParam keeps returning it plus the frozen tick count.
        stopped = true;
        if (timer != null)
            timer.cancel();
    }

    private TimerTask tickTask = new TimerTask() {
        public void run() {
            tickCount++;
        }
    };

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("acme", "onReceive screen intent: " + intent.getAction());
            if (intent != null && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // Zeroing makes getWatchParam use the device clock until the next accepted reply.
                // The interrupt cuts the poller's sleep short so it polls at once.
                serverTime = 0L;
                if (syncThread != null) {
                    syncThread.interrupt();
                }
            }
        }
    };

    public long getWatchParam() {
        // The lock matches the poller's paired write, so a reader never mixes a new server time
        // with an old tick count; for example, serverTime 1 000 000 with 5 ticks returns 1 005
        // 000.
        synchronized (WatchDog.class) {
            if (serverTime > 0) {
                return serverTime + tickCount* 1000L;
            }
            return System.currentTimeMillis();
        }
    }

    private void buildUserAgent(Context context) {

        try {
            userAgent = System.getProperty("http.agent");

            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            //当前应用的版本名称
            String versionName = info.versionName;
            userAgent = "(V/3.0.0 " + context.getPackageName() + "/" + versionName + ")  " + userAgent;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the package lookup throws, userAgent keeps the plain system property; this fallback
        // applies only when that is empty too.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = "V:3.0.0";
        }
    }

    private void startSyncThread(String url) {
        // Zero marks the clock as unsynced until this new thread gets an accepted reply.
        serverTime = 0;

        syncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Checking that syncThread is still this thread lets a thread from an earlier
                // start exit once a newer start has replaced it.
                while (!stopped && syncThread == Thread.currentThread()) {
                    try {
                        Log.d("acme", "" + serverTimeUrl);
                        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
                        HttpGet httpGet = new HttpGet(url);
                        try {
                            httpGet.setHeader("User-Agent", userAgent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        HttpResponse response = defaultHttpClient.execute(httpGet);

                        if (response.getStatusLine().getStatusCode() == 200) {
                            String result = EntityUtils.toString(response.getEntity(), "UTF-8");

                            JSONObject rtn = new JSONObject(result);
                            long st;
                            if (rtn.has("result")) {
                                // A "result" field is read as seconds with a fraction, so 1.5
                                // becomes 1500 ms; otherwise "data" is read as whole seconds, so 2
                                // becomes 2000 ms.
                                st = (long) (Double.valueOf(rtn.getDouble("result")) * 1000);
                            } else {
                                st = rtn.getLong("data") * 1000;
                            }

                            Log.d("acme", "Server time: " + st + ";mTimeTicks: " + tickCount);
                            // Only times inside this fixed range are accepted; any other value is
                            // treated like a failed reply.
                            if (st >= 1548745107000L && st <= 2136297600000L) {
                                synchronized (WatchDog.class) {
                                    serverTime = st;
                                    tickCount = 0;
                                }
                                retryDelayMillis = 3600 * 1000;
                            } else {
                                retryDelayMillis = backoffDelay(retryDelayMillis);
                            }
                        } else {
                            Log.e("acme", "server time unavaliable, ret code=" + response.getStatusLine().getStatusCode());
                            retryDelayMillis = backoffDelay(retryDelayMillis);
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        // An exception adds 10 s here and another 10 s in backoffDelay, so the
                        // delays run 20 000, 40 000 ms and so on up to the 600 000 ms cap.
                        retryDelayMillis += 10 * 1000;
                        retryDelayMillis = backoffDelay(retryDelayMillis);
                    }

                    try {
                        // An interrupt only ends this sleep early; the loop then checks its exit
                        // conditions and polls again.
                        Thread.sleep(retryDelayMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        syncThread.start();
    }

    /**
     * Adds 10 s and caps the result at 600 s: 0 becomes 10 000, and 595 000 becomes 600 000.
     */
    private int backoffDelay(int delay) {
        delay += 10 * 1000;
        if (delay >= 600 * 1000) {
            delay = 600 * 1000;
        }
        return delay;
    }
}
