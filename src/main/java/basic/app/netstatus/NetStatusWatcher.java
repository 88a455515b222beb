/*
 * Tracks whether the device has a Wi-Fi or Ethernet connection and pushes the result to registered
 * listeners. Components register through addOnNetStateListener, which adds them to a static list.
 * A caller then invokes updateNetConn with a Context. That call asks ConnectivityManager for the
 * state via getNetConnStatus, stores the resulting code in a static field and calls onStateChanged
 * on each listener in registration order. All state is static, so the singleton instance carries
 * none of it.
 */
package basic.app.netstatus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 网络状态监听</p>
 */

public class NetStatusWatcher {

    public static int MAIN_PAGERVIEW_POSITION;

    // 网络连接状态
    public static final int ETHERNET_CONNECTED = 0;         // Ethernet连接
    public static final int ETHERNET_DISCONNECTED = 1;      // Ethernet断开
    public static final int WIFI_CONNECTED = 2;             // Wifi连接
    public static final int WIFI_DISCONNECTED = 3;          // Wifi断开


    private static NetStatusWatcher instance;               // NetStatusWatcher的实例
    private static List<OnNetStateListener> listeners;      // 监听集合
    /**
     * Holds the last code computed by updateNetConn. The static block sets it to
     * WIFI_DISCONNECTED, which stays until the first update.
     */
    private static int netConnStatus;                       // 网络连接状态码


    static {

        netConnStatus = WIFI_DISCONNECTED;
        listeners = new ArrayList<>();

    }

    private NetStatusWatcher () {}

    /**
     * Lazily creates the instance on the first call and returns the same one afterwards. The
     * instance has nothing to hold, because every field and method here is static.
     */
    public static NetStatusWatcher getsInstance() {
        if (instance == null) {
            synchronized (NetStatusWatcher.class) {
                if (instance == null) {
                    instance = new NetStatusWatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 组件(Activity、View等)注册状态监听。
     * @param listener
     */
    public static void addOnNetStateListener(OnNetStateListener listener) {
        // Null and already-registered listeners are ignored, so each listener is called at most
        // once per update.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 组件(Activity、View等)取消状态监听。
     * @param listener
     */
    public static void removeOnNetStateListener(OnNetStateListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }



    /**
     * Recomputes the status and notifies every non-null listener even when the code has not
     * changed. For example, two calls while on Wi-Fi deliver WIFI_CONNECTED twice.
     */
    public static void updateNetConn(Context context) {
        netConnStatus = getNetConnStatus(context);
        // 调用注册回调的状态改变函数
        for (OnNetStateListener listener : listeners) {
            if (listener != null) {
                listener.onStateChanged(netConnStatus);
            }
        }
    }


    /**
     * 获取网络连接状态
     * @param context
     * @return 0:Ethernet连接; 2:Wifi连接; 3:Wifi断开
     */
    @SuppressLint("InlinedApi")
    public static int getNetConnStatus(Context context) {
        // The WIFI_DISCONNECTED start value is what comes back when neither Wi-Fi nor Ethernet is
        // both available and connected.
        int netConnStatus = WIFI_DISCONNECTED;

        // 获取网络连接管理器对象
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取当前 Wi-Fi 连接状态的详细描述。
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is checked first, so with both links up the result is WIFI_CONNECTED and Ethernet
        // is never queried.
        if (wifiNetInfo != null && wifiNetInfo.isAvailable() && wifiNetInfo.isConnected()) {
            netConnStatus = WIFI_CONNECTED;
        } else {
            // 获取当前 Ethernet 连接状态的详细描述。
            NetworkInfo ethernetNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (ethernetNetInfo != null && ethernetNetInfo.isAvailable() && ethernetNetInfo.isConnected()) {
                netConnStatus = ETHERNET_CONNECTED;
            }
        }

        return netConnStatus;
    }

    /**
     * 网络连接状态监听
     */
    public interface OnNetStateListener {
        /**
         * Receives one of the status constants, on whatever thread called updateNetConn.
         */
        void onStateChanged(int state);
    }

}
