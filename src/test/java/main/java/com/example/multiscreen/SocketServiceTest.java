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
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import cn.com.nornezo.esports.R;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.ui.ActivityDispatch;
import com.nornezo.cs.ui.ActivityRegister;
import com.nornezo.cs.ui.DeviceLogin;
import com.nornezo.cs.evenbus.FinishActivityEvent;
import com.nornezo.cs.ui.AcitivityLeboPlayer;
import com.nornezo.cs.widget.videoview.WasuPlayerView;

import main.java.com.example.multiscreen.aidl.ConnectStateCallBack;
import main.java.com.example.multiscreen.aidl.ReceivedMessageCallBack;
import main.java.com.example.multiscreen.aidl.SocketServerAidlInterface;
import main.java.com.example.multiscreen.service.SocketService;
import main.java.com.example.multiscreen.util.WasuSocketServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A phone on the TV's network and the casting service the app runs (TvApp starts and binds SocketService; the host
 * runs it as a device does): it finds the TV by its UDP announce, connects over TCP to port 2200 and sends commands.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {

    private Socket phone;

    @Before
    public void newProcess() throws Exception {
        // each test is a new process of the app, but the manager singleton of an earlier test in this JVM still holds
        // its callbacks as registered: the service connecting now registers this run's
        Field registered = WasuMultiScreenManager.class.getDeclaredField("registered");
        registered.setAccessible(true);
        registered.setBoolean(WasuMultiScreenManager.getInstance(), false);
        // and AuthSDK may still be logged in by an earlier test: a new process is not, so a page waits for its sign-in
        DeviceLogin.newProcess();
    }

    @After
    public void tearDown() throws Exception {
        if (phone != null) phone.close();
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
        shadowOf(Looper.getMainLooper()).idle(); // the services the app started run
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

    /** Binds the app's casting service as the app's manager does, and returns its interface. */
    private static SocketServerAidlInterface bindService() {
        Application app = RuntimeEnvironment.getApplication();
        final SocketServerAidlInterface[] bound = new SocketServerAidlInterface[1];
        app.bindService(new Intent(app, SocketService.class).putExtra("packageName", app.getPackageName()), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = SocketServerAidlInterface.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        return bound[0];
    }

    @Test
    public void aPhoneFindsTheTvAndItsPushedPlayOpensAndPlaysTheAssetAndClosingTellsThePhone() throws Exception {
        try (MulticastSocket discovery = new MulticastSocket(2200)) {
            discovery.joinGroup(InetAddress.getByName("224.0.0.1"));
            discovery.setSoTimeout(5000);
            shadowOf(Looper.getMainLooper()).idle(); // the app starts its services as it starts
            DatagramPacket announce = new DatagramPacket(new byte[1024], 1024);
            discovery.receive(announce);
            String found = new String(announce.getData(), 0, announce.getLength(), StandardCharsets.UTF_8);
            assertTrue(found, found.contains("\"key\":\"wasuSocket\"") && found.contains("\"port\":\"2200\""));
        }
        connectPhone();
        send(phone, "{\"cmdCode\":\"21001\",\"token\":\"phone2\"}");
        String accepted = readFrame(phone);
        assertTrue(accepted, accepted.contains("接受成功"));
        // a film as a phone pushes it: no episode (currentDrama) nor position (playTime), so it plays from the start
        send(phone, "{\"cmdCode\":\"31020\",\"cmdDes\":\"play\",\"token\":\"phone2\",\"param\":{\"catId\":\"200002\",\"assertId\":\"300006\",\"isLive\":false}}");
        assertEquals("wasuStart:{\"code\":\"0\",\"cmdCode\":\"31020\",\"cmdDes\":\"play\"}wasuEnd", readFrame(phone));

        Application app = RuntimeEnvironment.getApplication();
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(AcitivityLeboPlayer.class.getName(), next.getComponent().getClassName());
        ActivityController<AcitivityLeboPlayer> player = Robolectric.buildActivity(AcitivityLeboPlayer.class, next).setup();
        View content = player.get().findViewById(android.R.id.content);
        // the player follows the device's login and the play's answers, which come on threads: later on a loaded machine
        for (int i = 0; i < 250 && (playerView(content) == null || !playerView(content).isPlaying()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(playerView(content).isPlaying());

        // the phone's BACK (502) closes the cast player, and the phone is told (its page, laid out once the device signed
        // in, has no view focused: the key reaches the activity, not the player's exit prompt)
        send(phone, "{\"cmdCode\":\"31040\",\"token\":\"phone2\",\"param\":{\"content\":\"502\"}}");
        assertTrue(until(() -> player.get().isFinishing()));
        player.pause().stop().destroy();
        assertTrue(readFrame(phone).contains("\"cmdCode\":\"32101\""));
    }

    private static WasuPlayerView playerView(View view) {
        if (view instanceof WasuPlayerView) {
            return (WasuPlayerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WasuPlayerView found = playerView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void phoneRegistersAndItsCommandsReachTheApp() throws Exception {
        SocketServerAidlInterface binder = bindService();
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

    @Test
    public void aFrameThatIsNoJsonLeavesThePhonesLinkReading() throws Exception {
        connectPhone();
        send(phone, "{\"cmdCode\":\"21001\",\"token\":\"phone5\""); // cut short: no closing brace
        send(phone, "{\"cmdCode\":\"21001\",\"token\":\"phone5\"}");
        String reply = readFrame(phone);
        assertTrue(reply, reply.contains("\"cmdCode\":\"21001\""));
    }

    @Test
    public void aStoppedServiceLetsGoOfItsPhoneAndPortAndStartedAgainItTakesThePhone() throws Exception {
        connectPhone();
        send(phone, "{\"cmdCode\":\"21001\",\"token\":\"phone6\"}");
        assertTrue(readFrame(phone).contains("21001"));
        // the app's binding ends and the service is stopped: it is destroyed
        Application app = RuntimeEnvironment.getApplication();
        Field connection = WasuMultiScreenManager.class.getDeclaredField("serviceConnection");
        connection.setAccessible(true);
        app.unbindService((ServiceConnection) connection.get(WasuMultiScreenManager.getInstance()));
        app.stopService(new Intent(app, SocketService.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, phone.getInputStream().read()); // the phone's link ends: it looks for the TV again
        phone.close();
        phone = null;
        assertTrue(until(() -> { // the casting port is free once the server's thread has left its accept
            try (ServerSocket port = new ServerSocket(2200)) {
                return true;
            } catch (IOException inUse) {
                return false;
            }
        }));

        // started again, the service takes the phone and hands its commands on
        SocketServerAidlInterface binder = bindService();
        final List<String> received = new CopyOnWriteArrayList<>();
        binder.acceptMessage(new ReceivedMessageCallBack.Stub() {
            @Override
            public void onReceivedDate(String data) {
                received.add(data);
            }
        });
        connectPhone();
        send(phone, "{\"cmdCode\":\"21001\",\"token\":\"phone6\"}");
        assertTrue(readFrame(phone).contains("21001"));
        send(phone, "{\"cmdCode\":\"31040\",\"token\":\"phone6\",\"keyCode\":\"500\"}");
        assertTrue(until(() -> received.contains("{\"cmdCode\":\"31040\",\"token\":\"phone6\",\"keyCode\":\"500\"}")));
    }

    /** Whether the app reaches the state within 5 s, its main looper running meanwhile (a phone's key comes on a thread). */
    private static boolean until(BooleanSupplier state) throws Exception {
        for (int i = 0; i < 250 && !state.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return state.getAsBoolean();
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
        SocketServerAidlInterface binder = bindService();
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
        Field service = binder.getClass().getDeclaredField("this$0");
        service.setAccessible(true);
        Field server = SocketService.class.getDeclaredField("socketServer");
        server.setAccessible(true);
        Field last = WasuSocketServer.class.getDeclaredField("lastHeartTime");
        last.setAccessible(true);
        last.setLong(server.get(service.get(binder)), System.currentTimeMillis() - 35000);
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
    public void voiceSearchIsAnsweredWithTheStandInsResultsAndTheRemotesKeysAct() throws Exception {
        AuthSDK.getInstance().saveValue("deviceId", "");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(ActivityDispatch.class, launcher).setup();
        Activity register = Robolectric.buildActivity(ActivityRegister.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        connectPhone();
        send(phone, "{\"cmdCode\":\"21001\",\"token\":\"phone4\"}");
        awaitFrame("21001");

        // a remote key from the phone (507: right) reaches the screen: the terms text hands the focus to Agree
        assertTrue(register.findViewById(R.id.txt_state).hasFocus());
        send(phone, "{\"cmdCode\":\"31040\",\"token\":\"phone4\",\"param\":{\"content\":\"507\"}}");
        assertTrue(until(() -> register.findViewById(R.id.btn_agree).hasFocus()));
        // 506 (left), which nothing on the screen handles: the focus moves back to the terms, as a TV's input does
        send(phone, "{\"cmdCode\":\"31040\",\"token\":\"phone4\",\"param\":{\"content\":\"506\"}}");
        assertTrue(until(() -> register.findViewById(R.id.txt_state).hasFocus()));

        send(phone, "{\"cmdCode\":\"31010\",\"cmdDes\":\"voice\",\"token\":\"phone4\",\"param\":{\"content\":\"我想看联赛\"}}");
        String frames = awaitFrame("32010");
        assertTrue(frames, frames.startsWith("wasuStart:{\"code\":\"0\",\"cmdCode\":\"31010\""));
        String result = frames.substring(frames.indexOf("32010") - 40);
        assertTrue(result, result.contains("\"searchKey\":\"联赛\"") && result.contains("\"searchResult\":\"2\""));
        assertTrue(result, result.contains("Dota 联赛 决赛") && result.contains("王者 联赛 揭幕战"));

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
