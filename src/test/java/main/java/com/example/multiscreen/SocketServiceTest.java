package main.java.com.example.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.com.nornezo.main.IntentConstant;
import com.nornezo.cs.ui.AcitivityLeboPlayer;

import main.java.com.example.multiscreen.aidl.ConnectStateCallBack;
import main.java.com.example.multiscreen.aidl.ReceivedMessageCallBack;
import main.java.com.example.multiscreen.aidl.SocketServerAidlInterface;
import main.java.com.example.multiscreen.service.SocketService;
import main.java.com.example.multiscreen.util.WasuSocketServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void pushedPlayOpensTheCastPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SocketService.class).putExtra("packageName", app.getPackageName());
        service = Robolectric.buildService(SocketService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketService.class), service.onBind(intent));
        // the app's manager binds the service; the multiscreen module (started by TvApp) gets the phone's commands
        WasuMultiScreenManager.getInstance().init(app, "TV", app.getPackageName());
        shadowOf(Looper.getMainLooper()).idle();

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
}
