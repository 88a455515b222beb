// Stand-in for the Alibaba file uploader SDK listener (upload service; not rebuilt).
package com.uploader.export;

public interface ITaskListener {
    void onSuccess(IUploaderTask task, ITaskResult result);

    void onFailure(IUploaderTask task, TaskError error);

    void onCancel(IUploaderTask task);

    void onProgress(IUploaderTask task, int progress);

    void onPause(IUploaderTask task);

    void onStart(IUploaderTask task);

    void onResume(IUploaderTask task);

    void onWait(IUploaderTask task);
}
