/*
 * Download events: finished value, progress returning a boolean, failure code and message, and
 * retry notices.
 */
package com.nornezo.update.callback;

public interface DownloadListener<T> {

    void onFinish(T value);          //完成

    boolean onProgress(long total, long finished);     //进度

    void onFailed(int code, String msg);         //失败

    void notifyRetry(int retrySize);     //重试
}
