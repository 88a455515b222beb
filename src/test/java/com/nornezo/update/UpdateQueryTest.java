package com.nornezo.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nornezo.update.action.ActionSets;
import com.nornezo.update.action.ConfirmAction;
import com.nornezo.update.action.ZlinkV1QueryAction;
import com.nornezo.update.bean.UpdateInfo;
import com.nornezo.update.bean.UpdateResponse;
import com.nornezo.update.callback.UpdateListener;
import com.nornezo.update.ui.DefaultUpdateListener;
import com.nornezo.update.ui.UpdateActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import basic.update.ActivityNewUpdateDialog;
import cn.com.nornezo.esports.R;

/**
 * The update query against an update server on this machine: none (0), optional (1), forced (2),
 * and the dialog each one gets.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateQueryTest {

    private HttpServer server;
    private volatile int needUpdate;
    private UpdateResponse response;
    private ConfirmAction<UpdateResponse> decide;

    @Before
    public void setUp() throws Exception {
        // as in a new process: update checks of screens opened by earlier tests may still hold the module's threads
        java.lang.reflect.Field instance = Update.class.getDeclaredField("mInst");
        instance.setAccessible(true);
        instance.set(null, null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/allinone/action.do", exchange -> {
            String body = "{\"clientinfo\":{\"needupdate\":" + needUpdate
                    + ",\"updateinfo\":\"new version\",\"updateversion\":\"2.0\",\"updateurl\":\"http://127.0.0.1/a.apk\"}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        if (decide != null) decide.cancel();
        server.stop(0);
    }

    private UpdateResponse query(int answer) throws InterruptedException {
        needUpdate = answer;
        Application app = RuntimeEnvironment.getApplication();
        Update.getInstance().init(app);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/allinone/action.do";
        Update.getInstance().addUpdateTask(new UpdateInfo.builder(app).plat("esports").version("1.0"),
                new ActionSets.builder(app).queryAction(new ZlinkV1QueryAction(url)), new UpdateListener() {
                    public void onConfirmUpdate(UpdateResponse info, ConfirmAction<UpdateResponse> d) {
                        response = info;
                        decide = d;
                    }

                    public void onDownloadFinish(UpdateResponse r, String path, ConfirmAction<UpdateResponse> w) {
                    }

                    public void onDownloadProgress(long current, long total) {
                    }

                    public void onStateChange(int state) {
                    }

                    public void onFailed(int code, String msg) {
                    }
                });
        long end = System.currentTimeMillis() + 10000;
        while (response == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return response;
    }

    private ActivityNewUpdateDialog dialog(UpdateResponse r) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNewUpdateDialog.class)
                .putExtra("mNeedUpdate", r.mNeedUpdate).putExtra("mUpdateDesc", r.mUpdateDesc);
        ActivityController<ActivityNewUpdateDialog> c = Robolectric.buildActivity(ActivityNewUpdateDialog.class, intent);
        return c.setup().get();
    }

    private static int colour(View button) {
        return ((GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void noUpdate() throws Exception {
        assertEquals(0, query(0).mNeedUpdate);
    }

    @Test
    public void optionalUpdateCanBeDeclined() throws Exception {
        UpdateResponse r = query(1);
        assertEquals(1, r.mNeedUpdate);
        assertEquals("2.0", r.mUpdateVersion);
        ActivityNewUpdateDialog d = dialog(r);
        Button yes = d.findViewById(R.id.update_view_yes), no = d.findViewById(R.id.update_view_no);
        assertEquals(View.VISIBLE, no.getVisibility());
        // the buttons' words; the focused one (the dialog opens on 立即更新) looks other than the other
        assertEquals("立即更新 以后再说", yes.getText() + " " + no.getText());
        assertTrue(yes.isFocused());
        assertNotEquals(colour(yes), colour(no));
        assertNotEquals(yes.getCurrentTextColor(), no.getCurrentTextColor());
        no.performClick();
        assertTrue(d.isFinishing());
    }

    @Test
    public void forcedUpdateKeepsTheDialog() throws Exception {
        UpdateResponse r = query(2);
        assertEquals(2, r.mNeedUpdate);
        ActivityNewUpdateDialog d = dialog(r);
        assertEquals(View.GONE, d.findViewById(R.id.update_view_no).getVisibility());
        assertTrue(d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(!d.isFinishing());
    }

    /** The update module's own dialog, UpdateActivity, as DefaultUpdateListener opens it: OK on 立即更新 goes on. */
    @Test
    public void updateActivityGoesOnFromItsYesButton() throws Exception {
        UpdateResponse r = query(1);
        final boolean[] goesOn = {false};
        new DefaultUpdateListener(RuntimeEnvironment.getApplication(), false).onConfirmUpdate(r, new ConfirmAction<UpdateResponse>() {
            public void process(UpdateResponse u) {
                goesOn[0] = true;
            }

            public void cancel() {
            }
        });
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UpdateActivity d = Robolectric.buildActivity(UpdateActivity.class, started).setup().get();
        TextView yes = d.findViewById(R.id.update_yes), no = d.findViewById(R.id.update_no);
        assertEquals("立即更新 以后再说", yes.getText() + " " + no.getText());
        assertTrue(yes.isFocused());
        assertNotEquals(colour(yes), colour(no));
        assertNotEquals(yes.getCurrentTextColor(), no.getCurrentTextColor());
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(goesOn[0]);
        assertTrue(d.isFinishing());
    }
}
