package basic.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.com.nornezo.main.AppUtil;

/**
 * 应用入口
 */
public class TvApp extends Application {

    private static Context context;

    /**
     * Whether the device decodes in hardware (the H.265 play list is chosen only then) and can
     * hardware-decode 4K streams.
     */
    public static boolean isHardDecode = true;
    public static boolean isHardDecode4K = false;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // 网络状态变化时通知各个监听者
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                AppUtil.updateNetConn(ctx);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
