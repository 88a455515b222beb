package host;

import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

/**
 * Host side of key injection (Instrumentation.sendKeySync): on a device the input system delivers an injected key to
 * the focused window; Robolectric drops it. This one hands a key to the window that has the focus, on the main thread,
 * and waits for it there as the injection mode says; an arrow key that nothing handled moves the focus, as a device's
 * input stage does (moveFocus, which the start command's and the tests' remote keys use too). Registered in
 * robolectric.properties.
 */
@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
public class ShadowHostKeyInjection extends ShadowInputManagerGlobal {

    @Implementation
    protected boolean injectInputEvent(InputEvent event, int mode) {
        if (!(event instanceof KeyEvent)) {
            return false;
        }
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View target = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        for (View window : windows) {
            if (window.hasWindowFocus()) {
                target = window;
            }
        }
        if (target == null) {
            return false;
        }
        final View focused = target;
        final KeyEvent key = (KeyEvent) event;
        final CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!focused.dispatchKeyEvent(key) && key.getAction() == KeyEvent.ACTION_DOWN) {
                moveFocus(focused, key.getKeyCode());
            }
            done.countDown();
        });
        try {
            return Looper.myLooper() == Looper.getMainLooper() || mode == 0 || done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    /** A key nothing handled moves the focus as the window's input stage does on a device (the arrow keys). */
    public static void moveFocus(View window, int code) {
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = window.findFocus();
        View next = direction == 0 || focused == null ? null : focused.focusSearch(direction);
        if (next != null && next != focused) {
            next.requestFocus(direction);
        }
    }
}
