// Stand-in for the Alibaba Baichuan trade SDK mtop gateway (trade service; not rebuilt). The gateway cannot be
// reached from here, so every request is answered on the main thread with a "service unavailable" error.
package com.alibaba.baichuan.android.trade.adapter.mtop;

import android.os.Handler;
import android.os.Looper;

public class AlibcMtop implements NetworkClient {
    public static final String ERROR_UNAVAILABLE = "ANDROID_SYS_NETWORK_ERROR";
    private static final AlibcMtop INSTANCE = new AlibcMtop();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AlibcMtop getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean sendRequest(final NetworkRequestListener listener, final NetworkRequest request) {
        if (listener == null || request == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                NetworkResponse response = new NetworkResponse();
                response.isSuccess = false;
                response.errorCode = ERROR_UNAVAILABLE;
                response.errorMsg = "mtop service unavailable: " + request.apiName;
                response.byteData = new byte[0];
                listener.onError(request.requestType, response);
            }
        });
        return true;
    }
}
