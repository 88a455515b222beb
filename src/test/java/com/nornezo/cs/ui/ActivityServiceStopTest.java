package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.com.nornezo.esports.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.nornezo.authsdk.AuthSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/**
 * Sign-in from the start against the backend stand-in: a device the backend lists as stopped (it answers 131, the SDK
 * reports 605) gets the service-stopped screen with its message, on registering and on logging in; a page opened before the login
 * (checkAuthState 2) logs in first and then builds itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityServiceStopTest {
    private final JsonArray stopped = BackendStandIn.get().data().getAsJsonArray("stoppedTvIds");
    private JsonPrimitive tvid;

    @After
    public void restart() {
        stopped.remove(tvid);
    }

    /**
     * The backend lists this device as stopped: its id as the new process has it, kept (without eth0, as in a network
     * namespace, the id is made from the time at each start of the SDK; a device's MAC keeps it).
     */
    private void stopThisDevice() {
        String id = AuthSDK.getInstance().getValue("tvid");
        AuthSDK.getInstance().saveValue("tvid", id);
        tvid = new JsonPrimitive(id);
        stopped.add(tvid);
    }

    /** As in a new process: the app's sign-in settings, registered under this id (or not, when empty), not logged in. */
    private static void newProcess(String deviceId) throws Exception {
        DeviceLogin.newProcess();
        AuthSDK.getInstance().saveValue("deviceId", deviceId);
    }

    /**
     * The stop screen started from the page, with its message. The welcome page's boot ad may enter home first (over,
     * or failed: no ad for the slot) while its login is out; the 605 of that login still starts the stop screen on top.
     */
    private static void assertServiceStopped(Activity from) throws Exception {
        Intent next = Launcher.awaitStarted(500);
        if (next != null && ActivityMain.class.getName().equals(next.getComponent().getClassName())) {
            next = Launcher.awaitStarted(500);
        }
        assertEquals(ActivityServiceStop.class.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
        Activity stop = Launcher.open(next); // shown, never destroyed: leaving it ends the process
        assertTrue(ActivityShortVideoSpecialTest.texts(stop.getWindow().getDecorView()).contains("服务已停止"));
    }

    @Test
    public void stoppedDeviceAgreeingOnTheRegisterScreenGetsTheServiceStopScreen() throws Exception {
        newProcess("");
        stopThisDevice();
        Activity register = Launcher.start();
        assertEquals(ActivityRegister.class, register.getClass());
        register.findViewById(R.id.btn_agree).performClick();
        assertServiceStopped(register);
    }

    @Test
    public void stoppedRegisteredDeviceGetsTheServiceStopScreenFromTheWelcomeLogin() throws Exception {
        newProcess("D1");
        stopThisDevice();
        Activity welcome = Launcher.start();
        assertEquals(ActivityWelcome.class, welcome.getClass());
        assertServiceStopped(welcome);
        assertFalse(AuthSDK.getInstance().isDeviceLogin());
    }

    @Test
    public void pageOpenedBeforeTheLoginLogsInAndThenBuildsItself() throws Exception {
        newProcess("D1");
        Activity guide = Robolectric.buildActivity(ActivityGuide.class).setup().get();
        for (int i = 0; i < 500 && !AuthSDK.getInstance().isDeviceLogin(); i++) {
            Launcher.awaitStarted(1);
        }
        Launcher.awaitStarted(1);
        assertTrue(AuthSDK.getInstance().isDeviceLogin()); // only the page's own sign-in logs in here
        assertNotNull(guide.findViewById(R.id.guide_vp_viewpager));
    }
}
