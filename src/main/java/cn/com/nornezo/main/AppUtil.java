/*
 * Holds app-wide static state and helpers for an Android set-top app: network status with
 * listeners, device facts such as CPU count, total memory and screen size, IP lookup, image
 * download, unit conversion and restarting the process. Network state flows one way. updateNetConn
 * asks getNetConnStatus for the current link, stores it in currentNetStatus and pushes it to every
 * registered OnNetStateListener. getIpAddress reuses the same status to choose between an
 * interface scan and the Wi-Fi manager, and falls back to a fixed address. Apart from one array
 * field, every field and method is static, so all callers share the same counters, flags and
 * listener list.
 */
package cn.com.nornezo.main;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.com.nornezo.esports.R;

import com.nornezo.cs.model.BkbmTimeModel;
import com.nornezo.cs.service.killSelfService;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.PlayInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 软件全局参数管理
 */
public class AppUtil {

    /**
     * Callback for network changes. In practice the state is WIFI_CONNECTED, ETHERNET_CONNECTED or
     * WIFI_DISCONNECTED, because updateNetConn takes its value from getNetConnStatus.
     */
    public static interface OnNetStateListener {
        void onStateChanged(int state);
    }

    /**
     * Registered listeners in registration order; addOnNetStateListener keeps them unique and
     * non-null.
     */
    private static List<OnNetStateListener> netStateListeners = new ArrayList<OnNetStateListener>();

    public final static int ETHERNET_CONNECTED = 0;
    public final static int ETHERNET_DISCONNECTED = 1;
    public final static int WIFI_CONNECTED = 2;
    public final static int WIFI_DISCONNECTED = 3;

    /**
     * Last status stored by updateNetConn; it reads WIFI_DISCONNECTED until the first update.
     */
    private static int currentNetStatus = WIFI_DISCONNECTED;


    /**
     * 缓存保存时间 默认2个小时
     */
    public final static int cacheSaveTime = 2 * 60 * 60; // 秒

    public static int MAIN_PAGERVIEW_POSITION = 0;

    // 定位信息
    public static boolean isFirstLocation = true;



    // 是否打开大数据模式
    public final static boolean bigDataSwitch = true;

    /**
     * 播放开始信息
     */
    public static PlayInfo playInfo = new PlayInfo();

    public static String playEnter = "";

    /**
     * Next value handed out by createId; it starts at 256 and only grows.
     */
    private static int idSeed = 256;

    public final static String bizCode = "apkdata";

    public static boolean bkbmSwitch = true;

    public static List<BkbmTimeModel> bkbmTime = null;

    public static long watchTime = 0;

    protected static final String[] bkbmIgnore = {"新闻", "中国蓝TV", "求索", "沙发院线", "飞狐娱乐视频", "少儿", "军事"};

    /**
     * Returns the array itself rather than a copy, so an element changed by one caller is seen by
     * all callers.
     */
    public static String[] getBkbmIgnore() {
        return bkbmIgnore;
    }

    /**
     * 判断 机顶盒 CPU 是否少于2个
     *
     * @return true 单核CPU false 多核CPU
     */
    public static boolean isLimited() {
        // Counts the processors the JVM can use right now, so a device with one core reports true.
        return Runtime.getRuntime().availableProcessors() < 2;
    }

    /**
     * @return 系统总内存，单位MB
     */
    public static long getTotalMemory(Context context) {
        String str1 = "/proc/meminfo";
        String str2;
        String[] arrayOfString;
        long initial_memory = 0;
        try {
            InputStreamReader localReader = new InputStreamReader(new FileInputStream(str1), "UTF-8");
            BufferedReader localBufferedReader = new BufferedReader(localReader, 8192);
            // Only the first line is read, because the kernel puts the total there, for example
            // "MemTotal:   2048000 kB".
            str2 = localBufferedReader.readLine();
            // Splitting on runs of whitespace gives ["MemTotal:", "2048000", "kB"], so index 1
            // holds the kilobyte count.
            arrayOfString = str2.split("\\s+");
            initial_memory = Integer.parseInt(arrayOfString[1]) * 1024L;//获得系统总内存，单位是KB，乘以1024转换为Byte
            localBufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Example: 2048000 kB becomes 2097152000 bytes and then 2000 MB. An IOException leaves the
        // result at 0.
        return initial_memory / (1024 * 1024);//转换为MB，显示的时候根据需要换成GB
    }

    /**
     * 获取当前进程名
     *
     * @param context
     * @param pid
     * @return
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am
                .getRunningAppProcesses();

        // The system may return null. That case and a pid with no match both give null.
        if (runningApps == null) {
            return null;
        } else {
            for (Iterator<ActivityManager.RunningAppProcessInfo> iter = runningApps.iterator(); iter
                    .hasNext(); ) {
                ActivityManager.RunningAppProcessInfo procInfo = iter.next();
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        }
        return null;
    }

    public static void addOnNetStateListener(OnNetStateListener listener) {
        // Null and already-registered listeners are ignored, so each listener is notified at most
        // once per update.
        if (listener != null && !netStateListeners.contains(listener))
            netStateListeners.add(listener);
    }

    public static void removeOnNetStateListener(OnNetStateListener listener) {
        if (listener != null)
            netStateListeners.remove(listener);
    }

    /**
     * Re-reads the link state and notifies every listener even when the state has not changed.
     * Listeners run on the caller's thread in registration order. They must not add or remove
     * listeners inside onStateChanged, because the list is being iterated at that moment.
     */
    public static void updateNetConn(Context context) {
        currentNetStatus = getNetConnStatus(context);
        for (OnNetStateListener listener : netStateListeners) {
            if (listener != null)
                listener.onStateChanged(currentNetStatus);
        }
    }

    /**
     * Wi-Fi is checked first and wins when both links are up. With neither link connected the
     * result is WIFI_DISCONNECTED, so ETHERNET_DISCONNECTED never comes from here. A link counts
     * only when it is both available and connected.
     */
    @SuppressLint("InlinedApi")
    public static int getNetConnStatus(Context ctx) {
        int status = WIFI_DISCONNECTED;
        ConnectivityManager manager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        assert manager != null;
        NetworkInfo networkInfo = manager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected()) {
            status = WIFI_CONNECTED;
        } else {
            networkInfo = manager
                    .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (networkInfo != null && networkInfo.isAvailable()
                    && networkInfo.isConnected()) {
                status = ETHERNET_CONNECTED;
            }
        }
        return status;
    }


    /**
     * Returns 256, 257, 258 and so on for successive calls. The counter lives in a static field,
     * so it starts over whenever the process does.
     */
    public static int createId() {
        return idSeed++;
    }

    /**
     * 获取图片
     * @throws java.io.IOException
     */
    public static Bitmap getBitmap(String imgUrl) throws IOException {
        // Returns null for any response other than 200. Connection failures and timeouts reach the
        // caller as IOException.
        URL url=new URL(imgUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                InputStream is = conn.getInputStream();
                try {
                    // decodeStream itself returns null when the bytes are not a decodable image.
                    return BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            }
            return null;
        } finally {
            // The connection is released on every path, including a failed decode or a non-200
            // status.
            conn.disconnect();
        }
    }

    /**
     * 加载图片
     */
    public static Drawable loadImageFromNetwork(String imgUrl) {
        // Unlike getBitmap, this method swallows failures: an IOException is printed and null is
        // returned.
        Drawable drawable = null;
        InputStream is = null;
        try {
            is = new URL(imgUrl).openStream();
            // The second argument is only a source name for the drawable; no file of that name is
            // read.
            drawable = Drawable.createFromStream(
                    is, "image.jpg");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }




    public String strArrayChickenSoup[] = {};

    /**
     * Reference screen height in pixels that layout heights are designed against; see
     * getAdapterHeight.
     */
    public static float Default_H = 720.0f;


    /**
     * Display.getSize reports the area available to the app, which can leave out system
     * decorations such as a navigation bar.
     */
    @SuppressLint("NewApi")
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return outSize;
    }

    /**
     * Scales a height designed for a 720-pixel screen to the real screen. For example, h = 100 on
     * a 1080-pixel-high display gives 100 * 1080 / 720 = 150.0.
     */
    public static float getAdapterHeight(Context context, int h) {
        Point screenSize = AppUtil.getScreenSize(context);
        return ((h * screenSize.y) / Default_H);
    }

    /**
     * The cast truncates toward zero, so 100.9 becomes 100.
     */
    public static int getProRataH(Context context, int h) {
        return (int) getAdapterHeight(context, h);
    }

    /**
     * 根据网络状态获取IP
     * @param context
     * @return
     */
    public static String getIpAddress(Context context){
        // This fixed address is returned when neither link is connected.
        String ip = "10.99.115.159";
        int netStatus = getNetConnStatus(context);
        // 0 and 2 are the values of ETHERNET_CONNECTED and WIFI_CONNECTED. A wired link is
        // resolved by scanning interfaces, and a Wi-Fi link through WifiManager.
        if(0 == netStatus){
            //有线网络
            ip = AppUtil.getLocalIpAddress(context);
        }else if(2 == netStatus){
            //WIFI网络
            ip = AppUtil.getWifiIpAddress(context);
        }
        return ip;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, which need not
     * belong to the Ethernet interface. IPv6 addresses are skipped. A SocketException or no match
     * gives the fixed fallback.
     */
    private static String getLocalIpAddress(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                List<InetAddress> addrs = Collections.list(networkInterface.getInetAddresses());
                for (InetAddress address : addrs) {
                    if (!address.isLoopbackAddress()) {
                        String sAddr = address.getHostAddress();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (isIPv4) {
                            return sAddr;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            WLog.e("AppUtil", ex.toString());
        }
        return "10.99.115.159";
    }

    private static String getWifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // WifiManager reports 0 when no address is assigned, and that selects the fallback.
        int ipAddress = wifiInfo.getIpAddress();
        String ip = intToIpString(ipAddress);
        return (0 != ipAddress) ? ip : "10.99.115.159";
    }

    private static String intToIpString(int i) {
        return (i & 0xFF ) + "." +
                ((i >> 8 ) & 0xFF) + "." +
                ((i >> 16 ) & 0xFF) + "." +
                ( i >> 24 & 0xFF) ;
    }



    /**
     * 重启app
     * long showTime 提示重启消息显示时间,单位ms
     */
    public static void restartAPP(Context context,long showTime){
        // The restart service is started before the process kills itself. The package name and the
        // delay travel as the extras "PackageName" and "Delayed".
        Intent it = new Intent(context, killSelfService.class);
        it.putExtra("PackageName", context.getPackageName());
        it.putExtra("Delayed", showTime);
        context.startService(it);
        // Ends this process at once, so nothing after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void restartAPP(Context context){
        // Uses a default delay of 2000 ms.
        restartAPP(context,2000);
    }

    /**
     * 获取鸡汤
     * @return
     */
    public static String getChickenSoup(Context context){
        // Picks one entry at random, each equally likely. An empty array gives an empty string.
        String poems[] = context.getResources().getStringArray(R.array.ChickenSoup);
        if(null != poems && poems.length > 0){
            return poems[new Random().nextInt(poems.length)];
        }
        return "";
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 11 dp at density
     * 1.5 is 16.5, and 17.0 truncates to 17.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses the same rounding in reverse: 25 px at density 1.5 is about 16.67 dp, and 17.17
     * truncates to 17.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * 获取屏幕宽度
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context){
        // The default display's metrics are filled in, and the width is read in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context){
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
