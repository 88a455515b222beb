package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.ShadowHostKeyInjection;

import standin.BackendStandIn;

/**
 * The start command (README): runs the app as a TV launcher would, on the Robolectric host. Starts the backend
 * stand-in, then the manifest's Application and its LAUNCHER activity, following every activity that gets started.
 * Remote keys and typed text come from -Dkeys (e.g. DPAD_RIGHT,DPAD_CENTER,text:abc; "launch" chooses the app's icon
 * again; KEY@2 waits 2 s of app time after the key instead of 15 s); after each step, and 1.2 s after each screen opens, it prints the foreground activity and the texts on screen
 * and writes a PNG of the screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int step;

    @Test
    public void run() throws Exception {
        BackendStandIn.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(launcher);
        settle(150);
        show("start");
        for (String step : System.getProperty("keys", "").split(",")) {
            // "KEY@2.5" waits 2.5 s of app time after the key instead of 15 s
            String key = step.trim().replaceAll("@[0-9.]+$", "");
            int rounds = key.length() < step.trim().length() ? (int) (Double.parseDouble(step.trim().substring(key.length() + 1)) * 10) : 150;
            if (key.equals("launch")) {
                open(new Intent(launcher)); // the app's icon chosen again on the launcher
            } else if (!key.isEmpty()) {
                press(key);
            }
            if (!key.isEmpty()) {
                settle(rounds);
                show(step.trim());
            }
        }
    }

    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty() && top().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
        } else if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Lets the app run: main-looper tasks (with the clock moving on at about the wall clock's pace, as on a TV, so the app's
     * java.util.Timer tasks keep step with its players), background work, and activities it starts.
     */
    private void settle(int rounds) throws Exception {
        int showAt = -1;
        for (int round = 0; round < rounds; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            if (round == showAt) {
                show("opened"); // a screen as it looks 1.2 s after it opened (a boot ad's countdown, say)
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                showAt = round + 12;
            }
            while (stack.size() > 1 && top().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                stack.get(stack.size() - 1).restart().resume();
            }
        }
    }

    private void press(String key) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View target = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        if (target.findFocus() == null) {
            // a TV has no touch screen: a remote key takes the window out of touch mode and focuses its first view
            target.requestFocusFromTouch();
        }
        List<KeyEvent> events = new ArrayList<>();
        if (key.startsWith("text:")) {
            View focused = target.findFocus();
            if (focused instanceof EditText) {
                ((EditText) focused).append(key.substring(5));
                return;
            }
            for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(key.substring(5).toCharArray())) {
                events.add(e);
            }
        } else {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
            events.add(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            events.add(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        for (KeyEvent e : events) {
            boolean handled = dialog != null && dialog.isShowing() ? dialog.dispatchKeyEvent(e) : top().dispatchKeyEvent(e);
            if (!handled && e.getAction() == KeyEvent.ACTION_DOWN) {
                ShadowHostKeyInjection.moveFocus(target, e.getKeyCode());
            }
        }
    }

    private void show(String label) throws Exception {
        step++;
        Activity activity = top();
        System.out.println("== step " + step + " (" + label + "): " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append("\n   [dialog]");
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("   texts:" + texts);
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            try {
                draw(root, dialog, bitmap);
                // a TV goes on drawing frames: the pictures that this frame began to fade in (Fresco, 300 ms) show whole
                ShadowSystemClock.advanceBy(Duration.ofMillis(300));
                draw(root, dialog, bitmap);
            } catch (RuntimeException e) {
                System.out.println("   screen: not drawn on the host (" + e + ")");
                return;
            }
            File dir = new File("target/screens");
            dir.mkdirs();
            File png = new File(dir, String.format("%02d-%s.png", step, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screen: " + png.getPath());
        }
    }

    /** The page, and a showing dialog's window over it where the window manager puts it (by its gravity, centred by default, and x / y). */
    private static void draw(View root, Dialog dialog, Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            WindowManager.LayoutParams at = dialog.getWindow().getAttributes();
            Rect frame = new Rect();
            Gravity.apply(at.gravity, window.getWidth(), window.getHeight(),
                    new Rect(0, 0, root.getWidth(), root.getHeight()), at.x, at.y, frame);
            if ((at.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (at.dimAmount * 255), 0, 0, 0));
            }
            canvas.translate(frame.left, frame.top);
            window.draw(canvas);
        }
    }

    private static void collectTexts(View view, StringBuilder into) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), into);
            }
        }
    }
}
