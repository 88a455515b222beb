package com.nornezo.module.http;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.nornezo.common.WError;
import com.nornezo.cs.utils.SSLContextUtil;
import com.nornezo.module.IModule;
import com.nornezo.module.log.WLog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends RequestParams off the main thread with OkHttp and hands each answer to the request's
 * listener on the main thread.
 */
public class HttpRequestModule extends IModule {

    private static final String TAG = "HttpRequestModule";
    private static final MediaType POST_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static HttpRequestModule instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;

    protected HttpRequestModule() {
    }

    public static HttpRequestModule getInstance() {
        synchronized (HttpRequestModule.class) {
            if (instance == null) {
                instance = new HttpRequestModule();
            }
            return instance;
        }
    }

    public void init(Context context) {
        if (isInited()) {
            return;
        }
        setContext(context);
        setInited(true);
    }

    /**
     * Appends the query to the uri, each name and value URL-encoded. A null or empty query leaves
     * the uri as it is.
     */
    public static String composeUri(String uri, Map<String, String> query) {
        if (uri == null || query == null || query.isEmpty()) {
            return uri;
        }
        StringBuilder sb = new StringBuilder(uri);
        char sep = uri.indexOf('?') >= 0 ? '&' : '?';
        if (uri.endsWith("?") || uri.endsWith("&")) {
            sep = 0;
        }
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (sep != 0) {
                sb.append(sep);
            }
            sb.append(Uri.encode(entry.getKey())).append('=');
            if (entry.getValue() != null) {
                sb.append(Uri.encode(entry.getValue()));
            }
            sep = '&';
        }
        return sb.toString();
    }

    public void addTask(final RequestParams params) {
        if (params == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(params);
            }
        });
    }

    private synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .sslSocketFactory(SSLContextUtil.getDefaultSLLContext().getSocketFactory(), SSLContextUtil.getTrustManagers())
                    .hostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER)
                    .build();
        }
        return client;
    }

    private void execute(RequestParams params) {
        int attempt = 0;
        while (true) {
            try {
                OkHttpClient c = getClient().newBuilder()
                        .connectTimeout(params.timeoutMs, TimeUnit.MILLISECONDS)
                        .readTimeout(params.timeoutMs, TimeUnit.MILLISECONDS)
                        .writeTimeout(params.timeoutMs, TimeUnit.MILLISECONDS)
                        .build();
                Request.Builder builder = new Request.Builder().url(params.uri);
                if (params.header != null) {
                    for (Map.Entry<String, String> entry : params.header.entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            builder.header(entry.getKey(), entry.getValue());
                        }
                    }
                }
                if (params.method == RequestParams.METHOD_POST) {
                    byte[] body = params.postContent != null ? params.postContent : new byte[0];
                    builder.post(RequestBody.create(POST_TYPE, body));
                }
                Response response = c.newCall(builder.build()).execute();
                try {
                    int status = response.code();
                    byte[] bytes = response.body() != null ? response.body().bytes() : new byte[0];
                    Map<String, String> headers = new HashMap<>();
                    for (String name : response.headers().names()) {
                        headers.put(name, response.header(name));
                    }
                    if (!response.isSuccessful()) {
                        deliver(params, status, new String(bytes, "UTF-8"), status, headers);
                        return;
                    }
                    String result;
                    if (params.encryptImpl != null) {
                        result = params.encryptImpl.decrypt(headers, bytes);
                        if (result == null) {
                            deliver(params, WError.ERROR_ENCRYPT, "decrypt failed", status, headers);
                            return;
                        }
                    } else {
                        result = new String(bytes, "UTF-8");
                    }
                    deliver(params, WError.ERROR_NONE, result, status, headers);
                    return;
                } finally {
                    response.close();
                }
            } catch (IOException e) {
                WLog.w(TAG, "request " + params.uri + " failed: " + e);
                if (attempt++ < params.retryCount) {
                    continue;
                }
                int code = WError.ERROR_NET;
                if (e instanceof SocketTimeoutException) {
                    code = WError.ERROR_TIMEOUT;
                } else if (e instanceof UnknownHostException) {
                    code = WError.ERROR_DNS_RESOLVE;
                }
                deliver(params, code, e.toString(), 0, null);
                return;
            } catch (Exception e) {
                WLog.e(TAG, "request " + params.uri + " failed: " + e);
                deliver(params, WError.ERROR_INVALID_PARAM, e.toString(), 0, null);
                return;
            }
        }
    }

    private void deliver(final RequestParams params, final int resultCode, final String result,
                         final int httpStatusCode, final Object resultObject) {
        if (params.listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                params.listener.onResponse(resultCode, result, httpStatusCode, resultObject);
            }
        });
    }
}
