package com.tencent.base.os;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool for background work of the WNS code.
 */
public final class BackgroundExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorService getInstance() {
        return executor;
    }
}
