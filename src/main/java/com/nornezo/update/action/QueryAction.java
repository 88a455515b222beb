/*
 * Common contract for update queries: results or failures arrive through the callback, and doQuery
 * may also throw IOException.
 */
package com.nornezo.update.action;

import com.nornezo.update.bean.UpdateInfo;
import com.nornezo.update.bean.UpdateResponse;
import com.nornezo.update.callback.Callback;

import java.io.IOException;

public interface QueryAction {
    public void doQuery(UpdateInfo info, Callback<UpdateResponse> callback) throws IOException;
}
