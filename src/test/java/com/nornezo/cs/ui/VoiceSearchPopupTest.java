package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.module.WasuMultiScreenModule;
import com.nornezo.cs.widget.VoiceRecognitionPopWindow;

import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import main.java.com.example.multiscreen.WasuMultiScreenManager;
import main.java.com.example.multiscreen.service.SocketService;
import main.java.com.example.multiscreen.util.WasuSocketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A phone's voice search over the casting socket: the recognised words ("31010") search the stand-in, and once the phone
 * stops recognising ("31013") the popup at the bottom of the home page lists the results side by side; OK opens one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class VoiceSearchPopupTest {

    private static void send(Socket phone, String json) throws Exception {
        phone.getOutputStream().write(("wasuStart:" + json + "wasuEnd").getBytes(StandardCharsets.UTF_8));
        phone.getOutputStream().flush();
        ActivityPlayerTest.run(Duration.ofSeconds(3));
    }

    @Test
    public void voiceResultsShowSideBySideAndOkOpensOne() throws Exception {
        DeviceLogin.withAppSettings();
        Robolectric.buildActivity(ActivityMain.class).setup();
        // the app's casting manager binds the casting service (as TvApp does)
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, SocketService.class).putExtra("packageName", app.getPackageName());
        SocketService service = Robolectric.buildService(SocketService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketService.class), service.onBind(bind));
        Field registered = WasuMultiScreenManager.class.getDeclaredField("registered");
        registered.setAccessible(true);
        registered.setBoolean(WasuMultiScreenManager.getInstance(), false);
        WasuMultiScreenManager.getInstance().init(app, "TV", app.getPackageName());
        shadowOf(Looper.getMainLooper()).idle();

        Socket phone = null;
        for (int i = 0; i < 100 && phone == null; i++) {
            try {
                phone = new Socket("127.0.0.1", 2200);
            } catch (java.net.ConnectException e) {
                Thread.sleep(50);
            }
        }
        try {
            send(phone, "{\"cmdCode\":\"21001\",\"token\":\"p\"}");
            send(phone, "{\"cmdCode\":\"21002\",\"token\":\"p\"}");
            send(phone, "{\"cmdCode\":\"31010\",\"token\":\"p\",\"param\":{\"content\":\"dota\"}}");
            send(phone, "{\"cmdCode\":\"31013\",\"token\":\"p\"}");

            Field popup = WasuMultiScreenModule.class.getDeclaredField("voicePopWindow");
            popup.setAccessible(true);
            View panel = ((VoiceRecognitionPopWindow) popup.get(WasuMultiScreenModule.getInstance())).getContentView();
            RecyclerView results = panel.findViewById(R.id.recyclerView_voice_recognition);
            assertTrue(results.getChildCount() >= 2);
            assertTrue("two results side by side on the screen", results.getChildAt(1).getRight() <= results.getWidth());
            assertTrue("the panel leaves the page above it", panel.findViewById(R.id.voice_layout).getTop() > 0);
            assertEquals(results.getChildAt(0), panel.findFocus());
            while (Launcher.awaitStarted(1) != null) {
                // pages the home page started on its own
            }
            panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
            panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
            assertNotNull(Launcher.awaitStarted(100));
        } finally {
            phone.close();
            Field server = SocketService.class.getDeclaredField("socketServer");
            server.setAccessible(true);
            ((WasuSocketServer) server.get(service)).stopServerAsync();
        }
    }
}
