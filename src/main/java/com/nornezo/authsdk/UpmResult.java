package com.nornezo.authsdk;

/**
 * Typed result of an UPM query.
 */
public interface UpmResult<T> {
    void onSuccess(T result);

    void onFailed(int code, String message);
}
