package com.zalriria.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Resolves a promoted-item click URL (ZTC) to the item id: the URL is followed through its redirects and the
 * "id" parameter of the final address is the item.
 */
public class ZTCUtils {
    private static final OkHttpClient client = new OkHttpClient.Builder().followRedirects(true)
            .followSslRedirects(true).build();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Call call;

    public interface ZTCItemCallback {
        void onSuccess(String itemId);

        void onFailure(String error);
    }

    public static void getZtcItemId(Context context, String eurl, final ZTCItemCallback callback) {
        if (TextUtils.isEmpty(eurl)) {
            callback.onFailure("empty url");
            return;
        }
        destroy();
        call = client.newCall(new Request.Builder().url(eurl).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call c, Response response) {
                final String itemId = itemIdOf(response.request().url().toString());
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(itemId)) {
                            callback.onFailure("no item id");
                        } else {
                            callback.onSuccess(itemId);
                        }
                    }
                });
            }
        });
    }

    static String itemIdOf(String url) {
        Uri uri = Uri.parse(url);
        String id = uri.getQueryParameter("id");
        return id != null ? id : uri.getQueryParameter("itemId");
    }

    public static void destroy() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
