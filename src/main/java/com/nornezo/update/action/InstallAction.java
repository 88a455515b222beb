/*
 * Contract for installing a file at a path and reporting through a Callback.
 */
package com.nornezo.update.action;

import com.nornezo.update.bean.UpdateInfo;
import com.nornezo.update.callback.Callback;

public interface InstallAction {
    void doInstall(UpdateInfo updateInfo, String path, Callback<String> callback);
}
