package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings on the "my" page that another app opens with the open-collection intent: the cache cleared, help and version opened. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsClearTheCacheAndOpenHelpAndVersion() throws Exception {
        Activity page = Launcher.open(new Intent("com.wasutv.action.opencollection")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        for (int i = 0; i < 500 && page.findViewById(R.id.layout_setting) == null; i++) {
            Launcher.awaitStarted(1); // the page signs the device in first, then builds itself
        }
        while (Launcher.awaitStarted(1) != null) {
            // only the activities the settings start are looked at below
        }
        page.findViewById(R.id.layout_setting).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.layout_clear_cache).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("0M", ((TextView) page.findViewById(R.id.tv_cache)).getText().toString());

        page.findViewById(R.id.layout_help_center).performClick();
        assertEquals(ActivityHelpCenter.class.getName(), Launcher.awaitStarted(10).getComponent().getClassName());
        page.findViewById(R.id.layout_version).performClick();
        assertEquals(ActivityVersionIntroduction.class.getName(), Launcher.awaitStarted(10).getComponent().getClassName());
    }
}
