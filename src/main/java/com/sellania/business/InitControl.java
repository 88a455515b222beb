package com.sellania.business;

import android.text.TextUtils;

import com.sellania.comm.GetMainConfigTask;
import com.sellania.pojo.MainConfig;
import com.sellania.request.HttpRequest;
import com.sellania.util.DeviceConfig;
import com.sellania.util.PubData;
import com.sellania.util.TaskHelper;

/**
 * Starts the cinema module: loads the main configuration into {@link PubData} and reports
 * {@link #STATE_OK} when it arrived without an error, {@link #STATE_FAILED} otherwise.
 */
public class InitControl {

    public static final int STATE_OK = 0;
    public static final int STATE_FAILED = 1;

    public interface InitCallback {
        void callback(int authState);
    }

    public void init(final InitCallback callback, String userKey) {
        if (!TextUtils.isEmpty(userKey)) {
            DeviceConfig.setDeviceId(userKey);
        }
        if (HttpRequest.mainServerurl == null) {
            HttpRequest.setMode(GoliveApp.isBusiness());
        }
        TaskHelper.execute(new GetMainConfigTask(new GetMainConfigTask.TaskListener() {
            @Override
            public void onMainConfigLoaded(MainConfig mainConfig) {
                boolean ok = mainConfig != null && !"true".equalsIgnoreCase(mainConfig.geteType());
                if (ok) {
                    PubData.getInstance().setMainConfig(mainConfig);
                }
                if (callback != null) {
                    callback.callback(ok ? STATE_OK : STATE_FAILED);
                }
            }
        }));
    }
}
