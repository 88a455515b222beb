/*
 * Companion service that keeps SocketService alive through AlarmManager. On creation it schedules
 * SocketService to start ten seconds later. Once bound with a packageName extra, it checks every
 * five seconds whether SocketService runs: if not, it starts it at once; if so, it moves the alarm
 * another ten seconds out. SocketService runs the mirror check on this service, so each can
 * restart the other. Unbinding stops the service with the last start id.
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

import main.java.com.example.multiscreen.aidl.ConnectStateCallBack;
import main.java.com.example.multiscreen.aidl.ReceivedMessageCallBack;
import main.java.com.example.multiscreen.aidl.SocketServerAidlInterface;
import main.java.com.example.multiscreen.util.ServiceUtils;

public class DaemonService extends Service {
    /**
     * Latest id from onStartCommand, passed to stopSelf in onUnbind; it stays -1 when the service
     * was only bound and never started.
     */
    private int startId = -1;
    private String packageName;
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;
    /**
     * Self-rescheduling loop: each message runs the check and posts the next one five seconds
     * later, so the first message from onBind starts it and onDestroy ends it by clearing the
     * queue.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            ensureSocketServiceRunning();
            handler.sendEmptyMessageDelayed(1, 5 * 1000);
            return false;
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w("DaemonService", "Creating service");
        Intent mIntent = new Intent(this, SocketService.class);
        // Request code 1 with flags 0 gives back the same PendingIntent for an equal intent, so
        // every set and cancel in this class works on one alarm.
        pendingIntent = PendingIntent.getService(this, 1, mIntent, 0);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time and wakes the device if it sleeps; this is the first
        // start of SocketService, ten seconds after creation.
        if (alarmManager != null)alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 1000, pendingIntent);
    }

    /**
     * Does nothing until onBind supplies packageName, because the service class name is built from
     * it. With a five-second check and a ten-second alarm, a running SocketService keeps having
     * its alarm pushed back and the alarm never fires. A missing one gets an alarm set for now.
     */
    private void ensureSocketServiceRunning() {
        if (TextUtils.isEmpty(packageName)) return;
        if (!ServiceUtils.isServiceRunning(this, packageName + ".SocketService")) {
            if (alarmManager != null)alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
        } else {
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 1000, pendingIntent);
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.w("DaemonService", "onBind service, intent = " + intent);
        // packageName changes only when the extra is present; otherwise the earlier value stays.
        if (intent.hasExtra("packageName")) {
            packageName = intent.getStringExtra("packageName");
        }
        handler.sendEmptyMessage(1);
        return binder;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        Log.w("DaemonService", "onUnbind service, intent = " + intent);
        stopSelf(startId);
        // Returning true makes the system call onRebind, not onBind, for later binds, so the check
        // loop is not posted again then.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.w("DaemonService", "onRebind service, intent = " + intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.w("DaemonService", "onStartCommand service, intent = " + intent + startId);
        this.startId = startId;
        // START_STICKY asks the system to recreate the service after its process is killed.
        return START_STICKY;
    }

    /**
     * Binder handed to clients; getConnectState here always answers false.
     */
    private final SocketServerAidlInterface.Stub binder = new SocketServerAidlInterface.Stub() {
        @Override
        public void sendMessage(String title, String msg) throws RemoteException {

        }

        @Override
        public void acceptMessage(ReceivedMessageCallBack messageCallBack) throws RemoteException {

        }
        @Override
        public void connectState(ConnectStateCallBack connectStateCallBack) throws RemoteException {

        }

        @Override
        public boolean getConnectState() throws RemoteException {
            return false;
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
        // Clears the pending check so the loop cannot reschedule itself, then cancels the alarm so
        // SocketService is not started after this service is gone.
        handler.removeCallbacksAndMessages(null);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        super.onDestroy();
    }
}
