package com.ixnoria.sdk;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous http GET/POST over one OkHttpClient; the answer is handed to Fun1 on the main
 * thread.
 */
public class OkManager {
    private static OkManager instance;
    private final OkHttpClient client;
    private final Handler handler;

    public interface Fun1 {
        void onResponseSuccess(String result);

        void onResponseFailed();
    }

    private OkManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        handler = new Handler(Looper.getMainLooper());
    }

    public static OkManager getInstance() {
        if (instance == null) {
            synchronized (OkManager.class) {
                if (instance == null) {
                    instance = new OkManager();
                }
            }
        }
        return instance;
    }

    public void asyncGet(String url, Fun1 callback) {
        enqueue(new Request.Builder().url(url).build(), callback);
    }

    public void asyncPost(String url, RequestBody body, Fun1 callback) {
        enqueue(new Request.Builder().url(url).post(body).build(), callback);
    }

    private void enqueue(Request request, final Fun1 callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    failed(callback);
                    return;
                }
                final String result;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    response.close();
                    failed(callback);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onResponseSuccess(result);
                    }
                });
            }
        });
    }

    private void failed(final Fun1 callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onResponseFailed();
            }
        });
    }
}
