package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import cn.com.nornezo.esports.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings on the "my" page that another app opens with the open-collection intent, by the remote: the cache cleared,
 * the help centre opened (its first page shown under its name, BACK leaves it), and the version opened.
 */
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

        // the remote: right from the settings tab to clear the cache, OK clears it; right on to the help centre, OK opens it
        Launcher.press(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.layout_clear_cache, page.getWindow().getDecorView().findFocus().getId());
        Launcher.press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("0M", ((TextView) page.findViewById(R.id.tv_cache)).getText().toString());

        for (int i = 0; i < 3; i++) {
            Launcher.press(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(R.id.layout_help_center, page.getWindow().getDecorView().findFocus().getId());
        Launcher.press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Activity help = Launcher.open(Launcher.awaitStarted(10));
        assertEquals(ActivityHelpCenter.class, help.getClass());
        // the help centre opens with its login tab focused, which shows its page; right goes to the page's scroll bar,
        // BACK comes back to the tab and BACK again leaves
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.tvLogin, help.getWindow().getDecorView().findFocus().getId());
        List<Fragment> pages = ((FragmentActivity) help).getSupportFragmentManager().getFragments();
        assertTrue(pages.size() == 1 && pages.get(0).getView().isShown());
        assertEquals("登录帮助|", ActivityShortVideoSpecialTest.texts(pages.get(0).getView())); // the page's name, as its tab's
        Launcher.press(help, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.cursor, help.getWindow().getDecorView().findFocus().getId());
        Launcher.press(help, KeyEvent.KEYCODE_BACK);
        assertEquals(R.id.tvLogin, help.getWindow().getDecorView().findFocus().getId());
        Launcher.press(help, KeyEvent.KEYCODE_BACK);
        assertTrue(help.isFinishing());

        page.findViewById(R.id.layout_version).performClick();
        assertEquals(ActivityVersionIntroduction.class.getName(), Launcher.awaitStarted(10).getComponent().getClassName());
    }
}
