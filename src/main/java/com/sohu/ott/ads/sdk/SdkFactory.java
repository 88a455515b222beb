/*
 * Runs the ad SDK's one-time setup on a background thread and hands out ad loaders, coordinating
 * the two through the singleton's monitor. prepare copies non-empty settings into Const and starts
 * the worker unless setup is done or already underway. The worker initializes utilities, the media
 * cache, tracking and host mapping, then clears preparing and calls notifyAll. createAdsLoader
 * waits briefly on the same monitor while setup is unfinished. getInstance must run before either
 * method, because both synchronize on instance.
 */
package com.sohu.ott.ads.sdk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.sohu.adsdk.tracking.TrackingManager;
import com.sohu.adsdk.upload.UploadPostData;
import com.sohu.adsdk.webview.utils.SohuWebViewConst;
import com.sohu.ott.ads.sdk.cache.MediaCache;
import com.sohu.ott.ads.sdk.core.AdsLoader;
import com.sohu.ott.ads.sdk.iterface.ILoader;
import com.sohu.ott.ads.sdk.logging.AdLogger;
import com.sohu.ott.ads.sdk.res.Const;
import com.sohu.ott.ads.sdk.utils.AdUtils;
import com.sohu.ott.ads.sdk.utils.DeviceUtils;
import com.sohu.ott.ads.sdk.utils.HostMapper;

import java.io.File;

public class SdkFactory {

    private static SdkFactory instance = null;
    /**
     * prepared becomes true only after every step of the background init succeeds; preparing stays
     * true while that thread runs, so a second prepare call does not start another.
     */
    private static boolean prepared = false;
    private static boolean preparing = false;

    private SdkFactory() {

    }

    /**
     * Lazily creates the singleton, which prepare and createAdsLoader lock on. A debug9.txt marker
     * in external storage turns on both the SDK log and the tracking log.
     */
    public static SdkFactory getInstance() {
        if (instance == null) {
            instance = new SdkFactory();
            File file = new File(Environment.getExternalStorageDirectory(), "debug9.txt");
            if (file.exists()) {
                AdLogger.setLogEnabled(true);
                TrackingManager.getInstance().setLogStatus(true);
            }
        }
        return instance;
    }

    /**
     * SDK版本
     */
    public static String getVersion() {
        return Const.SDK_VERSION;
    }


    /**
     * If setup is not yet prepared, this waits on instance for up to 1000 ms or until the init
     * thread's notifyAll, then builds an AdsLoader whether or not init finished. An init taking
     * 300 ms releases the wait at about 300 ms, while one taking 3 s yields a loader after 1 s on
     * an unprepared SDK. Interruption returns null.
     */
    public ILoader createAdsLoader(Context context) {
        long start = System.currentTimeMillis();
        if (!prepared) {
            synchronized (instance) {
                if (!prepared) {
                    AdLogger.log("sdk createAdsLoader wait=========curr thread==" + Thread.currentThread().getName());
                    try {
                        instance.wait(1000);
                    } catch (Exception e) {
                        AdLogger.log("sdk createAdsLoader Exception======" + e.getMessage());
                        return null;
                    }
                } else {
                    AdLogger.log("sdk createAdsLoader isPrepared true=========curr thread==" + Thread.currentThread().getName());
                }
            }
        }
        AdLogger.log("sdk createAdsLoader done=========curr thread==" + Thread.currentThread().getName() + "====time==" + (System.currentTimeMillis() - start));
        ILoader loader = new AdsLoader(context);
        return loader;
    }

    /**
     * A non-empty host, partner id or domain key overrides its Const default before the background
     * thread reads it.
     */
    public void prepare(final Context context, String host, String partnerId, String domainKeyValue) {
        if (!TextUtils.isEmpty(host)) {
            Const.REQUEST_HOST = host;
        }
        if (!TextUtils.isEmpty(partnerId)) {
            Const.PARTNER_ID = partnerId;
        }
        if (!TextUtils.isEmpty(domainKeyValue)) {
            Const.OTT_DOMAIN_KEY = domainKeyValue;
        }
        AdUtils.attachContext(context);
        // 启动一个线程去做准备，不影响主线程
        synchronized (instance) {
            AdLogger.log("sdk prepare开始======" + "Adverst SDK For " + Const.APP_ID + " Version:" + Const.SDK_VERSION);
            AdLogger.log("sdk Build Seri:" + "sdk-seri=" + "20180412-1958");
            final long start = System.currentTimeMillis();
            // If init already succeeded or is running, this call only logs. After a failed run,
            // preparing is cleared and prepared stays false, so calling prepare again retries.
            if (!prepared && !preparing) {
                preparing = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The init runs without holding the monitor, so a waiter in
                        // createAdsLoader resumes once its 1000 ms have passed.
                        {
                            try {
                                AdUtils.init(context);
                                DeviceUtils.init(context);
                                UploadPostData.init(context);
                                MediaCache.getInstance().init(context);
                                MediaCache.getInstance().loadCache();
                                AdUtils.cleanCache(AdUtils.getCachePath(), 30);
                                // The tracking config URL is chosen from the domain key before
                                // TrackingManager.init runs; a key that matches neither constant
                                // keeps the existing URL.
                                if (Const.OTT_DOMAIN_KEY.equals(Const.OTT_DOMAIN_KEY_CIBN)) {
                                    TrackingManager.ADMASTER_INIT_URL = "http://config-a.example/sdkconfig.xml";
                                } else if (Const.OTT_DOMAIN_KEY.equals(Const.OTT_DOMAIN_KEY_NC)) {
                                    TrackingManager.ADMASTER_INIT_URL = "http://config-b.example/sdkconfig.xml";
                                }
                                TrackingManager.getInstance().init(context);
                                TrackingManager.getInstance().setUserAgent(Const.UserAgent);
                                TrackingManager.getInstance().uploadFaile();
                                SohuWebViewConst.UserAgent = Const.UserAgent;

                                HostMapper.initOttHost();
                                // Reached only when every call above returned normally; any
                                // exception skips it and leaves prepared false.
                                prepared = true;
                                AdLogger.log("sdk prepare结束 curr thread====" + Thread.currentThread().getName() + "======Adverst SDK For News Version:" + Const.SDK_VERSION + "   time=" + (System.currentTimeMillis() - start));
                            } catch (Exception e) {
                                AdLogger.log("sdk prepare Exception in thread======" + e.getMessage());
                            }
                            // Runs after success and failure alike, waking createAdsLoader waiters
                            // early and letting a later prepare retry.
                            synchronized (instance) {
                                preparing = false;
                                instance.notifyAll();
                            }
                        }
                    }
                }).start();
            } else {
                AdLogger.log("sdk prepare结束======" + "Adverst SDK For News Version:" + Const.SDK_VERSION + "   time=" + (System.currentTimeMillis() - start));
            }

        }
    }

    /**
     * Repeats the AdUtils and tracking init and the uploadFaile call that prepare's thread makes,
     * without going through prepare. A null context does nothing, and exceptions are only logged.
     */
    public void uploadFailed(Context context) {
        if (context == null) return;

        try {
            AdLogger.log("sdk uploadFailed done=========");
            AdUtils.init(context);
            TrackingManager.getInstance().init(context);
            TrackingManager.getInstance().setUserAgent(Const.UserAgent);
            TrackingManager.getInstance().uploadFaile();
        } catch (Exception e) {
            AdLogger.logException(e);
        }
    }

    /**
     * The marker file overrides the argument and forces both logs on. Otherwise status sets only
     * the SDK logger and leaves the tracking log setting unchanged.
     */
    public void setDebugLogStatus(boolean status) {
        File file = new File(Environment.getExternalStorageDirectory(), "debug9.txt");
        if (file.exists()) {
            AdLogger.setLogEnabled(true);
            TrackingManager.getInstance().setLogStatus(true);
        } else {
            AdLogger.setLogEnabled(status);
        }
    }




}
