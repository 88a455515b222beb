package com.nornezo.cs.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import cn.com.nornezo.main.systeminfo.DialogSystemInfo;

import com.nornezo.authsdk.AuthSDK;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The register screen's hidden system information: MENU pressed 8 times, each within 500 ms of the one before. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRegisterTest {

    private static void menu(Activity activity, int times) {
        for (int i = 0; i < times; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void eightMenuPressesShowTheSystemInfoAndAPauseStartsTheCountAgain() throws Exception {
        AuthSDK.getInstance().saveValue("deviceId", "");
        Activity register = Launcher.start();
        menu(register, 7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        menu(register, 1);
        assertNull(ShadowDialog.getLatestDialog());

        menu(register, 7);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSystemInfo);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
