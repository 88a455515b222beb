/*
 * Keeps one process-wide manager that starts and binds a socket service and a daemon service, then
 * forwards messaging calls to the socket service over Binder. init has to run first: it stores the
 * context and device name, passes packageName to both services and binds them. When the socket
 * service connects, onServiceConnected turns its binder into the interface, calls initService,
 * then registers any callbacks handed in earlier. The sending, querying and registering methods
 * all read the static aidlService, so before the service connects they skip the send, return false
 * or only store the callback. The two flags stop a callback from being registered twice.
 */
package main.java.com.example.multiscreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import main.java.com.example.multiscreen.aidl.ConnectStateCallBack;
import main.java.com.example.multiscreen.aidl.ReceivedMessageCallBack;
import main.java.com.example.multiscreen.aidl.SocketServerAidlInterface;
import main.java.com.example.multiscreen.service.DaemonService;
import main.java.com.example.multiscreen.service.SocketService;

public class WasuMultiScreenManager {
    /**
     * volatile pairs with the double-checked locking in getInstance, so a thread that reads a
     * non-null value also sees a fully built object.
     */
    private static volatile WasuMultiScreenManager mManager;
    private Context context;
    /**
     * Default device name until init replaces it with the caller's name; getName returns whichever
     * is current.
     */
    private String name = "客厅的示例电视";
    private ReceivedMessageCallBack messageCallBack;
    private ConnectStateCallBack stateCallBack;
    /**
     * Null until onServiceConnected sets it, and static, so every instance and method shares one
     * connection.
     */
    private static SocketServerAidlInterface aidlService = null;
    /**
     * Whichever path first registers the message callback with the service sets this. Once it is
     * true, acceptMessage does not send a callback again.
     */
    private boolean registered = false;
    /**
     * Whichever path first registers the state callback with the service sets this. Once it is
     * true, ConnectState does not send a callback again.
     */
    private boolean stateRegistered = false;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from building two instances.
     */
    public static WasuMultiScreenManager getInstance() {
        if (mManager == null) {
            synchronized (WasuMultiScreenManager.class) {
                if (mManager == null) {
                    mManager = new WasuMultiScreenManager();
                }
            }
        }
        return mManager;
    }

    /**
     * Starting each service before binding it lets it run as a started service as well as a bound
     * one. The context kept here is what getContext returns.
     */
    public void init(Context context, String name, String packageName) {
        this.context = context;
        this.name = name;
        Intent intent = new Intent(context, SocketService.class);
        intent.putExtra("packageName", packageName);
        context.startService(intent);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        Intent intent1 = new Intent(context, DaemonService.class);
        intent1.putExtra("packageName", packageName);
        context.startService(intent1);
        // The daemon connection's callbacks are empty, so this binding only creates the daemon
        // service; nothing is read from it.
        context.bindService(intent1, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);

    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("WasuMultiScreenManager", "onService Connected");
            // asInterface returns the service object itself when it lives in this process,
            // otherwise a proxy that sends each call over Binder.
            aidlService = SocketServerAidlInterface.Stub.asInterface(service);
            if (aidlService != null) {
                try {
                    // Runs on every connect, before any callback is registered. If it throws
                    // RemoteException, registration below is skipped and the error is only logged.
                    aidlService.initService();
                    // Callbacks stored before the service connected are registered here. Each is
                    // sent only when it exists.
                    if (!registered && messageCallBack != null) {
                        registered = true;
                        aidlService.acceptMessage(messageCallBack);
                    }
                    if (!stateRegistered && stateCallBack != null) {
                        stateRegistered = true;
                        aidlService.connectState(stateCallBack);
                    }
                } catch (RemoteException e) {
                    Log.e("WasuMultiScreenManager", e.toString());
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("WasuMultiScreenManager", "service disconnected");
        }
    };

    public Context getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    /**
     * Needs a connected service, because aidlService stays null until onServiceConnected. Before
     * that, the message is not sent.
     */
    public void sendMessage(String client, String message) {
        try {
            if (aidlService == null) {
                Log.e("WasuMultiScreenManager", "service not connected, message not sent");
                return;
            }
            aidlService.sendMessage(client, message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean getConnectState() {
        try {
            // Returns false both when the service is not yet connected and when the remote call
            // throws.
            return aidlService != null && aidlService.getConnectState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void acceptMessage(ReceivedMessageCallBack callBack) {
        // Stored before the connection check so that onServiceConnected can register it once the
        // service binds.
        messageCallBack = callBack;
        try {
            if (!registered && aidlService != null) {
                registered = true;
                aidlService.acceptMessage(callBack);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public void ConnectState(ConnectStateCallBack callBack) {
        // Same pattern as acceptMessage: the callback is kept for onServiceConnected if the
        // service is not connected yet.
        stateCallBack = callBack;
        try {
            if (!stateRegistered && aidlService != null) {
                stateRegistered = true;
                aidlService.connectState(callBack);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
