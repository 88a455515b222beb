package com.sellania.util;

import android.os.AsyncTask;

/**
 * Runs tasks on the shared thread pool, so that one slow request does not hold the others.
 */
public class TaskHelper {

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
