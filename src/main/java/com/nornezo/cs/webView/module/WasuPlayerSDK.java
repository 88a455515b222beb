/*
 * Sets up a process-wide singleton that initializes the player's supporting modules in a fixed
 * order on the first init call. Logging and the message queue, image, HTTP and data-fetch modules
 * start first, then AuthSDK with the auth config. The VAST database, ad engine and layer-ad module
 * each receive the value AuthSDK returns for "tvid", so AuthSDK must be initialized before them.
 * WatchDog starts last, with the application context.
 */
package com.nornezo.cs.webView.module;

import android.content.Context;

import com.nornezo.ad.AdConfig;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.layer.LayerAdModule;
import com.nornezo.ad.vast.db.VastDatabaseHelp;
import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.decode.WatchDog;
import com.nornezo.module.IModule;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.image.ImageFetcherModule;
import com.nornezo.module.log.LogLevel;
import com.nornezo.module.log.WLog;
import com.nornezo.module.msgqueue.MsgQueueModule;

public final class WasuPlayerSDK extends IModule {

    private static volatile WasuPlayerSDK instance = null;
    private Context context;

    /**
     * 单例类
     *
     * @return
     */
    public static WasuPlayerSDK getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the volatile field makes the fully constructed instance visible to other
        // threads.
        if (instance == null) {
            synchronized (WasuPlayerSDK.class) {
                if (instance == null) {
                    instance = new WasuPlayerSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 构造类
     */
    private WasuPlayerSDK() {
    }

    /**
     * 设置模块初始化
     *
     * @param authConfig
     * @param adConfig
     */
    public void init(Context context, AuthConfig authConfig, AdConfig adConfig) {
        // All three arguments are required; a null throws before any module or field is touched.
        if (context == null || authConfig == null || adConfig == null) {
            throw new IllegalArgumentException("调用参数为空");
        }
        if (isInited() == false) {
            this.context = context;
            // init WLog module
            WLog.getInstance().init(1, LogLevel.VERBOSE, (String) null);
            // init sdk
            MsgQueueModule.getInstance().init(this.context);
            ImageFetcherModule.getInstance().init(this.context);
            HttpRequestModule.getInstance().init(this.context);
            DataFetchModule.getInstance().init(this.context);

            AuthSDK.getInstance().init(this.context, authConfig);
            VastDatabaseHelp.getInstance().init(this.context, AuthSDK.getInstance().getValue("tvid"));
            WasuAdEngine.getInstance().init(this.context, AuthSDK.getInstance().getValue("tvid"), adConfig);
            LayerAdModule.getInstance().init(this.context, AuthSDK.getInstance().getValue("tvid"), authConfig.siteId);
            // guard module
            WatchDog.getInstance().runWatch(this.context.getApplicationContext());
            // Set only after every init call has returned, so an exception partway through never
            // sets the flag.
            setInited(true);
        }
    }

}
