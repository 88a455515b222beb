/*
 * Reports either a typed success value or a failure code with message.
 */
package com.nornezo.update.callback;

public interface Callback<T> {

    void onSuccess(T response);

    void onFailed(int code, String msg);
}
