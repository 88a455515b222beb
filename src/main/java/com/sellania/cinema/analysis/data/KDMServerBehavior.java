/*
 * Sends a KDM server install report to the backend, starting a new thread on each call. The static
 * reportKdmInit depends on the shared main config: it takes the report URL from that config and
 * does nothing when the config is not loaded yet. The returned status is only logged, and any
 * exception inside the thread is swallowed, so callers never learn the outcome.
 */
package com.sellania.cinema.analysis.data;

import com.sellania.pojo.CommStatus;
import com.sellania.pojo.MainConfig;
import com.sellania.request.HttpRequest;
import com.sellania.util.LogUtil;
import com.sellania.util.PubData;

/**
 * 播放器统计
 */
public class KDMServerBehavior {
    private static KDMServerBehavior instance;
    private static final String TAG = KDMServerBehavior.class.getSimpleName();

    public static KDMServerBehavior getInstance() {
        if (instance == null)
            instance = new KDMServerBehavior();
        return instance;
    }

    /**
     * KDMServer安装报告
     *
     * @param systemflg 是否是PC
     * @param deviceno  用户设备号码
     */
    public static void reportKdmInit(final String version, final String platform, final String systemflg, final String deviceno) {
        new Thread() {
            @Override
            public void run() {
                try {
                    MainConfig config = PubData.getInstance().getMainConfig();
                    if (config != null) {
                        String url = config.getReportkdminit();
                        // The argument order differs from this method's own parameters: systemflg
                        // is passed before version and platform.
                        CommStatus status = HttpRequest.getInstance().reportKdmInit(url, systemflg, version, platform, deviceno);
                        if (status != null){
                            LogUtil.Log_d(TAG, "reportKdmInit:" + status.toString());
                        }
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }
}
