package basic.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;

import com.nornezo.ad.AdConfig;
import com.nornezo.authsdk.AuthConfig;
import com.nornezo.cs.module.ScreenSaverModule;
import com.nornezo.cs.module.WasuMultiScreenModule;
import com.nornezo.cs.webView.module.WasuPlayerSDK;
import com.nornezo.module.db.DBManage;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.update.Update;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.BuilderTypeManager.model.IBuilderTypeInterface;
import basic.db.listeners.AbsWasuDbListener;
import basic.db.listeners.DbUpdateListener;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.Common;
import main.java.com.example.multiscreen.WasuMultiScreenManager;

/**
 * 应用入口：读取渠道配置，初始化认证/播放/广告 SDK、统计、屏保和多屏互动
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
        IBuilderTypeInterface builderType = BuilderTypeManager.getInstance();

        // 认证、http/数据/图片模块、广告引擎
        AdConfig adConfig = new AdConfig(AdConfig.AdType.UE).setAdurlDomain(builderType.getAD());
        WasuPlayerSDK.getInstance().init(this, buildAuthConfig(builderType), adConfig);
        DBManage.init(this, AbsWasuDbListener.DATABASE_NAME, AbsWasuDbListener.DATABASE_VERSION, new DbUpdateListener());

        WasuStatistics.getInstance().init(this, Common.appKey, Common.appSecret, BuilderTypeManager.getChannelId(), getVersionName(),
                builderType.getStatistics_open());
        ScreenSaverModule.getInstance().init(this);
        Update.getInstance().init(this);
        // 多屏互动：手机端发现设备(名称、端口)并连接
        WasuMultiScreenManager.getInstance().init(this, Build.MODEL, getPackageName());
        WasuMultiScreenModule.getInstance().init(this);

        // 网络状态变化时通知各个监听者
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                AppUtil.updateNetConn(ctx);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 认证配置：UPM 地址、站点和 tvid 前缀(渠道号)来自渠道配置
     */
    static AuthConfig buildAuthConfig(IBuilderTypeInterface builderType) {
        AuthConfig config = new AuthConfig();
        config.siteId = builderType.getSiteId();
        config.sdkV = "1.1.0";
        config.tvidPre = BuilderTypeManager.getChannelId();
        config.manageUrl = builderType.getManageUrl();
        config.payUrl = builderType.getPayUrl();
        config.playUrl = builderType.getPlayUrl();
        config.configUrl = builderType.getConfigUrl();
        return config;
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
