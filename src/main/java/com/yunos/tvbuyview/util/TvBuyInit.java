/*
 * Static one-time setup for the buying SDK. init sets the trade environment to online, switches
 * the mtop and module logs by the debug flag, configures the image loader, and starts the
 * asynchronous trade SDK init. It then turns on UT debug when asked, reads device information and
 * registers the uploader with the app key. getUploaderManager hands out the uploader that
 * initUploader configures in UploaderGlobal.
 */
package com.yunos.tvbuyview.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.trade.common.AlibcTradeCommon;
import com.alibaba.baichuan.trade.common.Environment;
import com.tvlife.imageloader.core.ImageLoader;
import com.tvlife.imageloader.core.ImageLoaderConfiguration;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvgame.utils.TvGameLog;
import com.uploader.export.IUploaderManager;
import com.uploader.export.UploaderCreator;
import com.uploader.export.UploaderGlobal;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl2;
import com.uploader.portal.UploaderLogImpl;
import com.uploader.portal.UploaderStatisticsImpl;
import com.ut.mini.UTAnalytics;

import mtopsdk.common.util.TBSdkLog;

public class TvBuyInit {
    private static String TAG = TvBuyInit.class.getSimpleName();

    /**
     * Replaced on every initUploader call and also passed into the dependency registered there.
     */
    private static UploaderEnvironmentImpl2 environment;

    public static void init(Context context, String appKey,boolean debug) {
      // Passes a null callback, so the default logging callback is used.
      init(context,appKey,debug,null);
    }




    public static void init(Context context, String appKey,boolean debug,AlibcTradeInitCallback callback) {
        // The environment is set before the trade SDK init below starts.
        AlibcTradeCommon.setEnvironment(Environment.ONLINE);//正式
        TBSdkLog.setPrintLog(debug);
        TBSdkLog.setTLogEnabled(false);
        TBSdkLog.setPrintLog(debug);
        TvBuyLog.setTAG(debug);
        TvGameLog.setTAG(debug);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        // A caller-supplied callback replaces the default one, which only logs success or the
        // failure code and message.
        if(callback!=null){
            AlibcTradeSDK.asyncInit(context,callback);
        }else{
            AlibcTradeSDK.asyncInit(context, new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    Log.v(TAG, "初始化成功");
                }

                @Override
                public void onFailure(int code, String msg) {
                    Log.e(TAG, "初始化失败 错误码 = " + code + " / 错误消息=" + msg);
                }
            });
        }

        if (debug) {
            UTAnalytics.getInstance().turnOnDebug();
        }
        DeviceJudge.initSystemInfo(context);

        initUploader(context,appKey);
    }


    public static void initUploader(Context context,String appkey){
        UploaderGlobal.setContext(context);
        // The app key is stored under element 0 before the dependency is registered.
        UploaderGlobal.putElement(0,appkey);
        environment = new UploaderEnvironmentImpl2(context);

        UploaderLogImpl logImpl = new UploaderLogImpl();
        // TLog output is turned off for the uploader, matching the TBSdkLog setting in init.
        logImpl.setEnableTLog(false);

        UploaderDependencyImpl defaultDependency = new UploaderDependencyImpl(context, environment, logImpl, new UploaderStatisticsImpl());
        UploaderGlobal.putDependency(defaultDependency);
    }


    public static IUploaderManager getUploaderManager(){
       return UploaderCreator.get();
    }
}
