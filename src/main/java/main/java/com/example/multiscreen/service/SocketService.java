/*
 * Hosts the TCP message server and the UDP announcement. On creation it starts three things: a
 * UdpBroadcast thread that sends every five seconds, a WasuSocketServer on port 2200, and a
 * five-second watchdog. The watchdog keeps DaemonService alive through an AlarmManager alarm and
 * replaces the broadcast thread once it has died. Bound clients use the AIDL binder to send
 * messages by token, register receive and connection-state callbacks and read the heartbeat state.
 * onBind also hands the caller's packageName to the server for its foreground checks, and
 * onDestroy tears all of these down.
 */
package main.java.com.example.multiscreen.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import main.java.com.example.multiscreen.aidl.ConnectStateCallBack;
import main.java.com.example.multiscreen.aidl.ReceivedMessageCallBack;
import main.java.com.example.multiscreen.aidl.SocketServerAidlInterface;
import main.java.com.example.multiscreen.broadcast.UdpBroadcast;
import main.java.com.example.multiscreen.model.WebConfig;
import main.java.com.example.multiscreen.util.ServiceUtils;
import main.java.com.example.multiscreen.util.WasuSocketServer;

public class SocketService extends Service {
    private WasuSocketServer socketServer;
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;
    private String packageName;
    private UdpBroadcast udpBroadcast = null;
    /**
     * Used both as the UDP destination port and as the TCP listen port.
     */
    private int port = 2200;

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            ensureDaemonServiceRunning();
            handler.sendEmptyMessageDelayed(1, 5 * 1000);
            return false;
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w("SocketService", "Creating service");
        if (udpBroadcast == null) {
            udpBroadcast = new UdpBroadcast(5000, port);
            udpBroadcast.start();
        }
        Intent mIntent = new Intent(this, DaemonService.class);
        // Same PendingIntent pattern as DaemonService, but here it targets DaemonService, so the
        // two services' alarms are distinct.
        pendingIntent = PendingIntent.getService(this, 1, mIntent, 0);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // DaemonService is first started ten seconds after this service is created.
        if (alarmManager != null)alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 1000, pendingIntent);
        // Starts the watchdog at once; the daemon part is skipped until onBind sets packageName,
        // but the broadcast check runs from the first pass.
        handler.sendEmptyMessage(1);
        WebConfig webConfig = new WebConfig();
        webConfig.setPort(port);
        webConfig.setMaxParallels(5);
        // The server is created here, before any bind, because onBind and every binder method
        // dereference socketServer.
        if (socketServer == null) {
            socketServer = new WasuSocketServer(SocketService.this, webConfig);
            socketServer.startServerAsync();
        }
    }

    /**
     * Mirrors the check in DaemonService: once packageName is known, a missing DaemonService gets
     * an alarm for now, and a running one has its alarm moved ten seconds out so it does not fire.
     */
    private void ensureDaemonServiceRunning() {
        if (!TextUtils.isEmpty(packageName)) {
            if (!ServiceUtils.isServiceRunning(this, packageName + ".DaemonService")) {
                if (alarmManager != null)
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
            } else {
                if (alarmManager != null) {
                    alarmManager.cancel(pendingIntent);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 1000, pendingIntent);
                }

            }
        }
        // Restart the UDP broadcast if it has stopped
        if (!udpBroadcast.isAlive() && !udpBroadcast.isEnable()) {
            // A Thread can be started only once, so the finished broadcaster is dropped and a
            // fresh one with the same 5000 ms interval and port takes its place.
            udpBroadcast.interrupt();
            udpBroadcast = null;
            udpBroadcast = new UdpBroadcast(5000, port);
            udpBroadcast.start();
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.w("SocketService", "onBind service, intent = " + intent);
        // The field takes any value of the extra, but the server only receives a non-empty one;
        // until then its foreground check is always false.
        if (intent.hasExtra("packageName")) {
            packageName = intent.getStringExtra("packageName");
            if (!TextUtils.isEmpty(packageName)) {
                socketServer.setPackageName(packageName);
            }
        }
        return binder;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        Log.w("SocketService", "onUnbind service, intent = " + intent);
        // Returning true makes later binds go through onRebind, so onBind and its packageName
        // handling run only for the first bind.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.w("SocketService", "onRebind service, intent = " + intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.w("SocketService", "onStartCommand service, intent = " + intent + startId);
        return START_STICKY;
    }

    /**
     * Binder methods run on binder threads and delegate to socketServer.
     */
    private final SocketServerAidlInterface.Stub binder = new SocketServerAidlInterface.Stub() {
        @Override
        public void sendMessage(String title, String msg) throws RemoteException {
            // The first argument is used as the token that picks the client socket in the server's
            // map.
            socketServer.sendMessage(title, msg);
        }

        @Override
        public void acceptMessage(ReceivedMessageCallBack messageCallBack) throws RemoteException {
            socketServer.setReceivedMessageCallBack(messageCallBack);
        }

        @Override
        public void connectState(ConnectStateCallBack connectStateCallBack) throws RemoteException {
            socketServer.setConnectStateCallBack(connectStateCallBack);
        }

        @Override
        public boolean getConnectState() throws RemoteException {
            // Reports the server's heartbeat flag, which turns true when a connect request is
            // accepted in the foreground and false after 35 s without one.
            return socketServer.isHeart();
        }

        @Override
        public void closeService() throws RemoteException {

        }

        @Override
        public void initService() throws RemoteException {

        }

        @Override
        public void ConnectClose() throws RemoteException {

        }
    };

    @Override
    public void onDestroy() {
        // Stops the watchdog first so it cannot restart the broadcast or re-arm the daemon alarm
        // during teardown.
        handler.removeCallbacksAndMessages(null);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        if (udpBroadcast != null) {
            // An interrupt ends the broadcaster's sleep with InterruptedException, which clears
            // enable and closes its socket; if it is sending at that moment, the flag stays set
            // and the next sleep throws at once.
            udpBroadcast.interrupt();
        }
        try {
            // Closing the server and client sockets is what unblocks the accept and read loops.
            socketServer.stopServerAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
        Log.w("SocketService", "onDestroy");
    }
}
