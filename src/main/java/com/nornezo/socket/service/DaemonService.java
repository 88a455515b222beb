/*
 * Watchdog service that keeps SocketService running by means of alarms. onCreate sets an
 * RTC_WAKEUP alarm 10 s ahead that starts SocketService. Once a bind supplies a packageName, a
 * handler loop runs every 5 s. Each tick checks whether packageName + ".SocketService" is running:
 * if it is not, the alarm is set to fire now; if it is, the alarm is pushed another 10 s ahead.
 * The returned binder implements the AIDL interface with empty methods, and getConnectState
 * returns false. onDestroy ends the loop and cancels the alarm.
 */
package com.nornezo.socket.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.nornezo.module.log.WLog;
import com.nornezo.socket.aidl.ConnectStateCallBack;
import com.nornezo.socket.aidl.ReceivedMessageCallBack;
import com.nornezo.socket.aidl.SocketServerAidlInterface;
import com.nornezo.socket.utils.ServiceUtils;

public class DaemonService extends Service {

    private static final String TAG = "DaemonService";
    private String packageName;
    /**
     * Stays -1 until onStartCommand stores the latest start id, which onUnbind then passes to
     * stopSelf.
     */
    private int startId = -1;
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;

    @Override
    public void onCreate() {
        super.onCreate();
        WLog.w(TAG, "Creating service");
        Intent intentService = new Intent(this, SocketService.class);
        // checkService and onDestroy reuse this one PendingIntent, so setting it again replaces
        // the pending alarm rather than adding a second one.
        pendingIntent = PendingIntent.getService(this, 1, intentService, 0);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        //第三个参数是一个PendingIntent，看明白了吧，当到达所设定的时间时，它会自动为你发送一个你所设定的Intent
        if (alarmManager != null) {
            // Gives SocketService a 10 s start even if no client ever binds and supplies a
            // packageName.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 1000, pendingIntent);
        }
    }

    /**
     * 判断主服务是否运行,并据此重设闹钟
     */
    private void checkService() {
        // Until onBind provides a packageName nothing is checked, so the alarm from onCreate is
        // left to fire.
        if (!TextUtils.isEmpty(packageName)) {
            // The checked name is built from the bound package, e.g. "com.example" gives
            // "com.example.SocketService".
            if (!ServiceUtils.isServiceRunning(this, packageName + ".SocketService")) {
                if (alarmManager != null) {
                    //第一个参数是alarm的类型。第二个参数是alarm第一次发生的时间，单位是毫秒。也就是说这个Alarm将在你设置的当前时间事件后发生。
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
                }
            } else {
                if (alarmManager != null) {
                    // The loop reruns every 5 s and each run moves the alarm 10 s ahead, so the
                    // alarm never fires while SocketService stays up.
                    alarmManager.cancel(pendingIntent);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 1000, pendingIntent);
                }
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        WLog.w(TAG, "onBind service, intent = " + intent);
        // Without the extra, the earlier packageName is kept.
        if (intent.hasExtra("packageName")) {
            packageName = intent.getStringExtra("packageName");
        }
        // Starts the 5 s check loop; handleMessage reposts message 1 itself.
        handler.sendEmptyMessage(1);
        return binder;
    }


    private final SocketServerAidlInterface.Stub binder = new SocketServerAidlInterface.Stub() {

        @Override
        public void sendMessage(String token, String message) throws RemoteException {
        }

        @Override
        public void acceptMessage(ReceivedMessageCallBack callback) throws RemoteException {
        }

        @Override
        public void connectState(ConnectStateCallBack callback) throws RemoteException {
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

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            checkService();
            handler.sendEmptyMessageDelayed(1, 5 * 1000);
            return false;
        }
    });

    @Override
    public boolean onUnbind(Intent intent) {
        WLog.w(TAG, "onUnbind service, intent = " + intent);
        // Returning true makes later binds arrive through onRebind instead of onBind.
        stopSelf(startId);
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        WLog.w(TAG, "onRebind service, intent = " + intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WLog.w(TAG, "onStartCommand service, intent = " + intent + startId);
        this.startId = startId;
        // START_STICKY asks the system to recreate the service after its process is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clearing all messages stops the self-reposting loop; cancelling the alarm stops it from
        // starting SocketService after this service is gone.
        handler.removeCallbacksAndMessages(null);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        super.onDestroy();
    }
}
