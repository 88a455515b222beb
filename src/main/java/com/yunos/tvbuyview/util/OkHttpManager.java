package com.yunos.tvbuyview.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Plain GET requests of the overlay; answers come back on the main thread. */
public class OkHttpManager {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnHttpCallBack {
        void onSuccess(String data);

        void onFail(String code, String msg);
    }

    public static void get(String url, final OnHttpCallBack callBack) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (callBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFail("NETWORK_ERROR", e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    response.close();
                    onFailure(call, e);
                    return;
                }
                response.close();
                if (callBack != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code >= 200 && code < 300) {
                                callBack.onSuccess(body);
                            } else {
                                callBack.onFail(String.valueOf(code), body);
                            }
                        }
                    });
                }
            }
        });
    }
}
