/*
 * Hosts the TCP message server and a UDP multicast announcer, and watches DaemonService in the
 * same way DaemonService watches it. onCreate starts UdpBroadcast with a 5 s interval and sets a
 * 10 s alarm that starts DaemonService. It then begins a 5 s handler loop and finally starts
 * WasuSocketServer on port 2200. Each loop tick checks DaemonService by the bound packageName and
 * replaces a UDP thread that has ended. Binder calls from bound clients pass straight to the
 * server: sending to a token, registering callbacks, reading the heartbeat state.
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
import com.nornezo.socket.common.WebConfig;
import com.nornezo.socket.udp.UdpBroadcast;
import com.nornezo.socket.utils.ServiceUtils;
import com.nornezo.socket.utils.WasuSocketServer;

import java.io.IOException;

public class SocketService extends Service {
	private static final String TAG = "SocketService";

	private String packageName;
	private UdpBroadcast udpBroadcast = null;
	private WasuSocketServer socketServer;
	/**
	 * One port for both: UdpBroadcast sends its datagrams to it and the TCP server listens on it.
	 */
	private int port = 2200;

	@Override
	public void onCreate() {
		super.onCreate();
		WLog.w(TAG, "Creating service");
		// Guards against starting a second announcer thread over an existing one.
		if (udpBroadcast == null) {
			udpBroadcast = new UdpBroadcast(5 * 1000, port);
			udpBroadcast.start();
		}
		Intent intentService = new Intent(this, DaemonService.class);
		pendingIntent = PendingIntent.getService(this, 1, intentService, 0);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		if (alarmManager != null) {
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 1000, pendingIntent);
		}
		// This tick runs before any bind, while packageName is empty, so the first run only checks
		// the UDP thread.
		handler.sendEmptyMessage(1);
		// onCreate finishes before onBind, so socketServer is already set when onBind calls
		// setPackageName.
		startSocketServer();
	}

	/**
	 * Field initializers run before onCreate, so declaring these after it does not matter.
	 */
	private PendingIntent pendingIntent;
	private AlarmManager alarmManager;

	/**
	 * 判断守护服务是否运行,没运行就开启
	 */
	private void checkService() {
		if (!TextUtils.isEmpty(packageName)) {
			if (!ServiceUtils.isServiceRunning(this, packageName + ".DaemonService")) {
				if (alarmManager != null) {
					alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
				}
			} else {
				if (alarmManager != null) {
					alarmManager.cancel(pendingIntent);
					alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 1000, pendingIntent);
				}
			}
		}
		// The thread is replaced only if it has finished and its enabled flag is false. Example: a
		// failed send throws IOException, run() sets enabled false and exits, and the next tick
		// starts a new thread. A thread that is still running is left alone.
		if (!udpBroadcast.isAlive() && !udpBroadcast.isEnable()) {
			udpBroadcast.interrupt();
			udpBroadcast = null;
			udpBroadcast = new UdpBroadcast(5 * 1000, port);
			udpBroadcast.start();
		}
	}

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			checkService();
			// Repeats every 5 s until onDestroy clears the handler.
			handler.sendEmptyMessageDelayed(1, 5 * 1000);
			return false;
		}
	});

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		WLog.w(TAG, "onBind service, intent = " + intent);
		if (intent.hasExtra("packageName")) {
			packageName = intent.getStringExtra("packageName");
			if (!TextUtils.isEmpty(packageName)) {
				// The server needs this name for isAppForeground; while it is empty, callbacks are
				// held back and every 21001 handshake gets the not-in-foreground reply.
				socketServer.setPackageName(packageName);
			}
		}
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		WLog.w(TAG, "onUnbind service, intent = " + intent);
		// Returning true routes the next bind to onRebind. Unlike DaemonService, this service does
		// not stop itself here.
		return true;
	}

	@Override
	public void onRebind(Intent intent) {
		WLog.w(TAG, "onRebind service, intent = " + intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		WLog.w(TAG, "onStartCommand service, intent = " + intent + startId);
		return START_STICKY;
	}

	private void startSocketServer() {
		WebConfig config = new WebConfig();
		config.setPort(port);
		// The server code reads only the port from this config.
		config.setMaxParallels(5);

		// Ensures only one server and one accept thread per service instance.
		if (socketServer == null) {
			socketServer = new WasuSocketServer(this, config);
			socketServer.startServerAsync();
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		if (alarmManager != null) {
			alarmManager.cancel(pendingIntent);
		}
		if (udpBroadcast != null) {
			// Interrupting wakes the thread from its sleep; run() catches the
			// InterruptedException, clears enabled and closes the socket.
			udpBroadcast.interrupt();
		}
		try {
			// Closes every client socket and the listening socket, which unblocks accept and ends
			// the accept thread.
			socketServer.stopServerAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
		WLog.w(TAG, "onDestroy");
	}

	private final SocketServerAidlInterface.Stub binder = new SocketServerAidlInterface.Stub() {

		@Override
		public void sendMessage(String token, String message) throws RemoteException {
			// The token selects the socket that registered through a 21001 handshake; an unknown
			// token sends nothing.
			socketServer.sendMessage(token, message);
		}

		@Override
		public void acceptMessage(ReceivedMessageCallBack callback) throws RemoteException {
			socketServer.setReceivedMessageCallBack(callback);
		}

		@Override
		public void connectState(ConnectStateCallBack callback) throws RemoteException {
			socketServer.setConnectStateCallBack(callback);
		}

		@Override
		public boolean getConnectState() throws RemoteException {
			// True from the first handshake acknowledgement until 35 s pass with no new one.
			return socketServer.isHeart();
		}

		// This method and the next two do nothing.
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

}
