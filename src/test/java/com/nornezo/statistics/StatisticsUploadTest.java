package com.nornezo.statistics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {

    /** A login event of the big-data statistics that TvApp starts goes out with the next minute's upload. */
    @Test
    public void bigDataEventIsUploadedWithinAMinute() throws Exception {
        WasuStatistics.getInstance().login();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        long end = System.currentTimeMillis() + 10000;
        while (!uploaded() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(uploaded());
    }

    /** A play begun without play info, as the player statistics allow, ends after a normal duration without failing. */
    @Test
    public void playWithoutPlayInfoEnds() {
        Alistatistic statistics = new Alistatistic(RuntimeEnvironment.getApplication(), "key", "secret", "tvid", "1.0");
        statistics.playBegin(null, "test");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        statistics.playEnd(5000, 60000);
    }

    /** An update result goes out under its own event, not under the ad plays' one. */
    @Test
    public void updateResultIsSentAsAnUpdateEvent() {
        Alistatistic statistics = new Alistatistic(RuntimeEnvironment.getApplication(), "key", "secret", "tvid", "1.0");
        statistics.update(true, "https://update.example/apk/esports.apk", "1.1", "", "", "");
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("UTTracker");
        assertTrue(sent.get(sent.size() - 1).msg.contains("_field_arg1=update"));
    }

    private static boolean uploaded() {
        for (BackendStandIn.Request r : BackendStandIn.get().received()) {
            if ("shujuapi.aliyun.com".equals(r.host) && "POST".equals(r.method) && r.path.endsWith("/uploadlog")) {
                return true;
            }
        }
        return false;
    }
}
