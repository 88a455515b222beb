package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;

import basic.update.ActivityNewUpdateDialog;

import com.google.gson.JsonObject;
import com.nornezo.update.Update;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/**
 * The home page's update check: with a newer version at the update server the dialog comes; OK on its 立即更新 downloads
 * the package and hands it to the system's installer.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainUpdateTest {

    @Test
    public void yesDownloadsTheUpdateAndHandsItToTheInstaller() throws Exception {
        DeviceLogin.start().stop(0);
        Field instance = Update.class.getDeclaredField("mInst"); // as in a new process: no update job of an earlier test
        instance.setAccessible(true);
        instance.set(null, null);
        Update.getInstance().init(RuntimeEnvironment.getApplication());
        JsonObject update = BackendStandIn.get().data().getAsJsonObject("update");
        update.addProperty("version", "1.1"); // newer than the app's 1.0
        try {
            Robolectric.buildActivity(ActivityMain.class).setup();
            Intent dialog = next(i -> i.getComponent() != null && i.getComponent().getClassName().equals(ActivityNewUpdateDialog.class.getName()));
            Launcher.press(Launcher.open(dialog), KeyEvent.KEYCODE_DPAD_CENTER); // the dialog opens on 立即更新
            Intent install = next(i -> Intent.ACTION_VIEW.equals(i.getAction()));
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("cn.com.nornezo.esports.fileProvider", install.getData().getAuthority()); // the file, shared for the installer
            File apk = new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "update"), install.getData().getLastPathSegment());
            assertEquals("stand-in update package esports-1.0, version 1.1\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        } finally {
            update.addProperty("version", "1.0");
        }
    }

    /** The next activity the app starts that is the one looked for (a permission request may come first). */
    private static Intent next(Predicate<Intent> which) throws Exception {
        Intent next = Launcher.awaitStarted(500);
        while (next != null && !which.test(next)) {
            next = Launcher.awaitStarted(500);
        }
        return next;
    }
}
