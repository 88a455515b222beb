/*
 * Base for query actions: subclasses supply the URL, the request body and the response parsing.
 * doQuery posts the body synchronously with OkHttp and retries failed attempts. It ends in
 * processResponse on an HTTP code below 400, or in callback.onFailed once the attempts run out or
 * a wait is interrupted.
 */
package com.nornezo.update.action;

import com.nornezo.update.bean.UpdateInfo;
import com.nornezo.update.bean.UpdateResponse;
import com.nornezo.update.callback.Callback;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 负责向服务器查询升级信息。
 */
public abstract class AbsQueryAction implements QueryAction {

    private int MAX_RETRY;

    protected OkHttpClient mClient;

    public AbsQueryAction() {
        this(3);
    }

    public AbsQueryAction(int max_retry) {
        MAX_RETRY = max_retry;
        mClient = new OkHttpClient();
    }

    protected abstract String buildUrl(UpdateInfo info);

    protected abstract String buildBody(UpdateInfo info) throws IOException;

    protected abstract void processResponse(String response, Callback<UpdateResponse> callback);

    /**
     * 同步发起查询请求，失败时按递增间隔重试，最多 MAX_RETRY 次。
     *
     * @param info
     * @param callback
     * @throws IOException
     */
    @Override
    public void doQuery(UpdateInfo info, Callback<UpdateResponse> callback) throws IOException {
        if (callback == null) {
            throw new IllegalArgumentException("callback 不能为空！");
        }
        Request.Builder builder = new Request.Builder().url(buildUrl(info));
        String json = buildBody(info);
        String failed_msg = null;
        // The body has no media type, so it sets no Content-Type of its own.
        Request request = builder.post(RequestBody.create(null, json)).build();

        int failed_count = 0;
        // -3 with a null message remains when every attempt threw an IOException. A status of 400
        // or more sets -4 with its message, which is kept even if later attempts throw.
        int failed_code = -3;
        do {
            if (failed_count > 0) {
                try {
                    // With MAX_RETRY 3: attempt, 5 s, attempt, 10 s, attempt, then onFailed. The
                    // do-while still makes one attempt when MAX_RETRY is zero or negative.
                    Thread.sleep(failed_count * 5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt status and stops retrying, falling through to
                    // onFailed.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            try {
                Response response = mClient.newCall(request).execute();
                if (response.code() < 400) {
                    processResponse(response.body().string(), callback);
                    return;
                } else {
                    failed_code = -4;
                    failed_msg = "升级服务器返回错误码：" + response.code();
                    response.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            failed_count++;
        } while (failed_count < MAX_RETRY);
        callback.onFailed(failed_code, failed_msg);
    }
}
