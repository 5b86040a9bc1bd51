package com.dalvibex.international.sdk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolProxyFactory {
    private static ExecutorService normalThreadPool;

    /**
     * One shared pool for background work; idle threads end after a minute.
     */
    public static synchronized ExecutorService getNormalThreadPoolProxy() {
        if (normalThreadPool == null) {
            normalThreadPool = Executors.newCachedThreadPool();
        }
        return normalThreadPool;
    }
}
