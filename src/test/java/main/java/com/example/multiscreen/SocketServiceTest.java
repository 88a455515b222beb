package main.java.com.example.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.com.nornezo.esports.R;
import cn.com.nornezo.main.IntentConstant;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.ui.ActivityDispatch;
import com.nornezo.cs.ui.ActivityRegister;
import com.nornezo.cs.evenbus.FinishActivityEvent;
import com.nornezo.cs.ui.AcitivityLeboPlayer;

import main.java.com.example.multiscreen.aidl.ConnectStateCallBack;
import main.java.com.example.multiscreen.aidl.ReceivedMessageCallBack;
import main.java.com.example.multiscreen.aidl.SocketServerAidlInterface;
import main.java.com.example.multiscreen.service.SocketService;
import main.java.com.example.multiscreen.util.WasuSocketServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.ShadowHostKeyInjection;

/**
 * A phone connecting over TCP to the casting service on port 2200.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {

    private SocketService service;
    private Socket phone;

    @After
    public void tearDown() throws Exception {
        if (phone != null) phone.close();
        Field f = SocketService.class.getDeclaredField("socketServer");
        f.setAccessible(true);
        ((WasuSocketServer) f.get(service)).stopServerAsync();
    }

    private static void send(Socket s, String json) throws Exception {
        s.getOutputStream().write(("wasuStart:" + json + "wasuEnd").getBytes(StandardCharsets.UTF_8));
        s.getOutputStream().flush();
    }

    private static String readFrame(Socket s) throws Exception {
        s.setSoTimeout(5000);
        InputStream in = s.getInputStream();
        StringBuilder sb = new StringBuilder();
        byte[] buf = new byte[512];
        while (!sb.toString().endsWith("wasuEnd")) {
            int n = in.read(buf);
            if (n < 0) break;
            sb.append(new String(buf, 0, n, StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    private void connectPhone() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (phone == null) {
            try {
                phone = new Socket("127.0.0.1", 2200);
            } catch (java.net.ConnectException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(50);
            }
        }
    }

    /** The app's manager binds the service (as in a new process); the multiscreen module (started by TvApp) gets the phone's commands. */
    private void bindTheAppsManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SocketService.class).putExtra("packageName", app.getPackageName());
        service = Robolectric.buildService(SocketService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketService.class), service.onBind(intent));
        Field registered = WasuMultiScreenManager.class.getDeclaredField("registered");
        registered.setAccessible(true);
        registered.setBoolean(WasuMultiScreenManager.getInstance(), false);
        WasuMultiScreenManager.getInstance().init(app, "TV", app.getPackageName());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedPlayOpensTheCastPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bindTheAppsManager();

        connectPhone();
        send(phone, "{\"cmdCode\":\"21001\",\"token\":\"phone2\"}");
        assertTrue(readFrame(phone).contains("21001"));
        send(phone, "{\"cmdCode\":\"31020\",\"cmdDes\":\"play\",\"token\":\"phone2\",\"param\":{\"URL\":\"http://api.example/asset\",\"isLive\":false}}");
        assertEquals("wasuStart:{\"code\":\"0\",\"cmdCode\":\"31020\",\"cmdDes\":\"play\"}wasuEnd", readFrame(phone));
        Intent next = null;
        long end = System.currentTimeMillis() + 5000;
        while (next == null && System.currentTimeMillis() < end) {
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(AcitivityLeboPlayer.class.getName(), next.getComponent().getClassName());
        assertEquals("phone2", next.getStringExtra(IntentConstant.SOCKET_TOKEN.value()));
    }

    @Test
    public void phoneRegistersAndItsCommandsReachTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SocketService.class).putExtra("packageName", app.getPackageName());
        service = Robolectric.buildService(SocketService.class, intent).create().get();
        SocketServerAidlInterface binder = SocketServerAidlInterface.Stub.asInterface(service.onBind(intent));
        final List<String> received = new CopyOnWriteArrayList<>();
        binder.acceptMessage(new ReceivedMessageCallBack.Stub() {
            @Override
            public void onReceivedDate(String data) {
                received.add(data);
            }
        });
        binder.connectState(new ConnectStateCallBack.Stub() {
            @Override
            public void onConnectState(boolean on) {
                received.add("connected=" + on);
            }
        });

        connectPhone();
        send(phone, "{\"cmdCode\":\"21001\",\"token\":\"phone1\",\"deviceName\":\"p\"}");
        String reply = readFrame(phone);
        assertTrue(reply, reply.startsWith("wasuStart:{\"code\":\"0\",\"cmdCode\":\"21001\""));
        assertTrue(reply, reply.contains("接受成功"));

        send(phone, "{\"cmdCode\":\"31040\",\"token\":\"phone1\",\"keyCode\":\"500\"}");
        long end = System.currentTimeMillis() + 5000;
        while (received.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("connected=true", received.get(0));
        assertEquals("{\"cmdCode\":\"31040\",\"token\":\"phone1\",\"keyCode\":\"500\"}", received.get(1));

        binder.sendMessage("phone1", "{\"cmdCode\":\"32101\"}");
        assertEquals("wasuStart:{\"cmdCode\":\"32101\"}wasuEnd", readFrame(phone));
    }

    /** Reads frames until one holds the given text, letting the main looper run meanwhile. */
    private String awaitFrame(String text) throws Exception {
        phone.setSoTimeout(20);
        StringBuilder sb = new StringBuilder();
        byte[] buf = new byte[4096];
        for (int i = 0; i < 500 && !(sb.indexOf(text) >= 0 && sb.toString().endsWith("wasuEnd")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                int n = phone.getInputStream().read(buf);
                if (n < 0) break;
                sb.append(new String(buf, 0, n, StandardCharsets.UTF_8));
            } catch (java.net.SocketTimeoutException e) {
                // nothing yet
            }
        }
        return sb.toString();
    }

    @Test
    public void linkIsLostAfter35SecondsWithoutAHeartbeat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SocketService.class).putExtra("packageName", app.getPackageName());
        service = Robolectric.buildService(SocketService.class, intent).create().get();
        SocketServerAidlInterface binder = SocketServerAidlInterface.Stub.asInterface(service.onBind(intent));
        final List<Boolean> states = new CopyOnWriteArrayList<>();
        binder.connectState(new ConnectStateCallBack.Stub() {
            @Override
            public void onConnectState(boolean on) {
                states.add(on);
            }
        });
        connectPhone();
        send(phone, "{\"cmdCode\":\"21001\",\"token\":\"phone3\"}");
        awaitFrame("21001");
        awaitLinked(binder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35)); // the check 35 s on: a heartbeat came within 35 s
        assertTrue(binder.getConnectState());
        assertEquals(Boolean.TRUE, states.get(states.size() - 1));

        // the server reads the wall clock, which the host does not move: the last heartbeat is put 35 s back
        Field server = SocketService.class.getDeclaredField("socketServer");
        server.setAccessible(true);
        Field last = WasuSocketServer.class.getDeclaredField("lastHeartTime");
        last.setAccessible(true);
        last.setLong(server.get(service), System.currentTimeMillis() - 35000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertFalse(binder.getConnectState());
        assertEquals(Boolean.FALSE, states.get(states.size() - 1));

        send(phone, "{\"cmdCode\":\"21001\",\"token\":\"phone3\"}"); // the next heartbeat links again
        awaitFrame("21001");
        awaitLinked(binder);
    }

    /** The server answers 21001 first and then marks the link (on the main looper). */
    private static void awaitLinked(SocketServerAidlInterface binder) throws Exception {
        for (int i = 0; i < 250 && !binder.getConnectState(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(binder.getConnectState());
    }

    /** Listens as the cast player does. */
    public static class Finish {
        final List<FinishActivityEvent> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onFinish(FinishActivityEvent event) {
            events.add(event);
        }
    }

    @Test
    @Config(shadows = ShadowHostKeyInjection.class)
    public void voiceSearchIsAnsweredWithTheStandInsResultsAndTheRemotesKeysAct() throws Exception {
        AuthSDK.getInstance().saveValue("deviceId", "");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(ActivityDispatch.class, launcher).setup();
        Activity register = Robolectric.buildActivity(ActivityRegister.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        bindTheAppsManager();
        connectPhone();
        send(phone, "{\"cmdCode\":\"21001\",\"token\":\"phone4\"}");
        awaitFrame("21001");

        // a remote key from the phone (507: right) reaches the screen: the terms text hands the focus to Agree
        assertTrue(register.findViewById(R.id.txt_state).hasFocus());
        send(phone, "{\"cmdCode\":\"31040\",\"token\":\"phone4\",\"param\":{\"content\":\"507\"}}");
        for (int i = 0; i < 250 && !register.findViewById(R.id.btn_agree).hasFocus(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(register.findViewById(R.id.btn_agree).hasFocus());

        send(phone, "{\"cmdCode\":\"31010\",\"cmdDes\":\"voice\",\"token\":\"phone4\",\"param\":{\"content\":\"我想看联赛\"}}");
        String frames = awaitFrame("32010");
        assertTrue(frames, frames.startsWith("wasuStart:{\"code\":\"0\",\"cmdCode\":\"31010\""));
        String result = frames.substring(frames.indexOf("32010") - 40);
        assertTrue(result, result.contains("\"searchKey\":\"联赛\"") && result.contains("\"searchResult\":\"2\""));
        assertTrue(result, result.contains("Dota联赛决赛") && result.contains("王者联赛揭幕战"));

        // the phone's remote key 512 closes the cast player when it is on top (the host's task list says so)
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(register, AcitivityLeboPlayer.class);
        shadowOf((ActivityManager) register.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        Finish player = new Finish();
        EventBus.getDefault().register(player);
        try {
            send(phone, "{\"cmdCode\":\"31040\",\"token\":\"phone4\",\"param\":{\"content\":\"512\"}}");
            for (int i = 0; i < 250 && player.events.isEmpty(); i++) {
                Thread.sleep(20);
            }
            assertEquals(1, player.events.size());
        } finally {
            EventBus.getDefault().unregister(player);
        }
    }
}
