/*
 * Contract for fetching the file named by an UpdateResponse and reporting through a
 * DownloadListener.
 */
package com.nornezo.update.action;

import com.nornezo.update.bean.UpdateInfo;
import com.nornezo.update.bean.UpdateResponse;
import com.nornezo.update.callback.DownloadListener;

public interface DownloadAction {
    void doDownload(UpdateInfo updateInfo, UpdateResponse response, DownloadListener<String> listener);
}
