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
 * and waits for it there as the injection mode says. Given by the tests that need it (@Config(shadows = ...)).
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
        final CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(() -> {
            focused.dispatchKeyEvent((KeyEvent) event);
            done.countDown();
        });
        try {
            return Looper.myLooper() == Looper.getMainLooper() || mode == 0 || done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }
}
