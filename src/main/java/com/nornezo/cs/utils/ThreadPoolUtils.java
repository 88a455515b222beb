package com.nornezo.cs.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A thread pool of a given kind: FIXED_THREAD (size threads), CACHED_THREAD or SINGLE_THREAD.
 */
public class ThreadPoolUtils {

    public static final int FIXED_THREAD = 0;
    public static final int CACHED_THREAD = 1;
    public static final int SINGLE_THREAD = 2;

    private final ExecutorService executor;

    public ThreadPoolUtils(int type, int size) {
        switch (type) {
            case CACHED_THREAD:
                executor = Executors.newCachedThreadPool();
                break;
            case SINGLE_THREAD:
                executor = Executors.newSingleThreadExecutor();
                break;
            case FIXED_THREAD:
            default:
                executor = Executors.newFixedThreadPool(size > 0 ? size : 1);
                break;
        }
    }

    public void execute(Runnable r) {
        executor.execute(r);
    }

    public boolean isShutDown() {
        return executor.isShutdown();
    }

    public void shutDown() {
        executor.shutdown();
    }
}
