package com.nornezo.cs.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import host.ShadowHostKeyInjection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test set-up: the app started as a TV launcher starts it, and the activities it starts opened in turn. */
final class Launcher {
    private Launcher() {
    }

    /** Opens the manifest's LAUNCHER activity and then the screen it hands on to. */
    static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        open(launcher);
        return open(awaitStarted(100));
    }

    /** Builds and shows the activity an intent names (explicitly or through the manifest's filters). */
    static Activity open(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /** The next activity the app starts, waiting up to rounds x 20 ms while the main looper runs. */
    static Intent awaitStarted(int rounds) throws Exception {
        Intent next = null;
        for (int i = 0; i < rounds && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(20);
            }
        }
        return next;
    }

    /**
     * A remote key on a screen, as a TV delivers it: a window with no focus yet focuses its first view (a TV is never
     * in touch mode); the screen gets the key, and an arrow key that nothing handled moves the focus to the next view
     * in its direction.
     */
    static void press(Activity page, int code) {
        View window = page.getWindow().getDecorView();
        if (window.findFocus() == null) {
            window.requestFocus();
            shadowOf(Looper.getMainLooper()).idle();
        }
        boolean handled = page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        if (!handled) {
            ShadowHostKeyInjection.moveFocus(window, code);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
