// Stand-in for the Sohu ad SDK's task helper (com.sohu.adsdk.commonutil): runs I/O tasks on a pool.
package com.sohu.adsdk.commonutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskUtils {
    private static final ExecutorService IO = Executors.newCachedThreadPool();

    public static void executeIoTask(Runnable task) {
        IO.execute(task);
    }
}
