// Stand-in for the Alibaba file uploader SDK factory (upload service; not rebuilt). The upload server cannot be
// reached, so every upload fails right away on the caller's thread loop.
package com.uploader.export;

import android.os.Handler;
import android.os.Looper;

public class UploaderCreator {
    private static final IUploaderManager MANAGER = new IUploaderManager() {
        @Override
        public boolean uploadAsync(final IUploaderTask task, final ITaskListener listener, Handler handler) {
            Handler h = handler != null ? handler : new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    TaskError error = new TaskError();
                    error.code = "UPLOAD_UNAVAILABLE";
                    error.info = "upload service unavailable";
                    if (listener != null) {
                        listener.onFailure(task, error);
                    }
                }
            });
            return true;
        }

        @Override
        public boolean cancelAsync(IUploaderTask task) {
            return false;
        }
    };

    public static IUploaderManager get() {
        return MANAGER;
    }
}
