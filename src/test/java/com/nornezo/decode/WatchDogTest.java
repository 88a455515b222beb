package com.nornezo.decode;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The clock the CDN lookups are signed with: the stand-in's server time moved on by a one-second tick. */
@RunWith(RobolectricTestRunner.class)
public class WatchDogTest {

    /** Stopped and run again while the sync waits for its next round, the clock takes the server time again and runs on. */
    @Test
    public void runAfterStopStartsTheClockAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WatchDog watch = new WatchDog();
        watch.runWatch(app);
        awaitServerTime(watch);
        watch.stopWatch();
        watch.runWatch(app);
        awaitServerTime(watch);
        long before = watch.getWatchParam();
        Thread.sleep(2500);
        assertTrue(watch.getWatchParam() - before >= 1000);
    }

    /** The server's whole seconds plus whole ticks: a time of this year in whole seconds. */
    private static void awaitServerTime(WatchDog watch) throws InterruptedException {
        for (int i = 0; i < 200 && !(watch.getWatchParam() > 1548745107000L && watch.getWatchParam() % 1000 == 0); i++) {
            Thread.sleep(50);
        }
        assertTrue(watch.getWatchParam() > 1548745107000L && watch.getWatchParam() % 1000 == 0);
    }
}
