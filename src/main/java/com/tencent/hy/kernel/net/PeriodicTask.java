/*
 * Holds a single-thread scheduled executor, a time unit and a slot for the handle of a scheduled
 * run. The period value is fixed at 1 of the given unit, and future is left unset here.
 */
package com.tencent.hy.kernel.net;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class PeriodicTask {
    public final TimeUnit unit;
    public final long periodMillis;
    public final ScheduledExecutorService executor;
    public ScheduledFuture<?> future;

    public PeriodicTask(TimeUnit timeUnit) {
        this.executor = Executors.newSingleThreadScheduledExecutor();
        this.periodMillis = 1;
        this.unit = timeUnit;
    }
}
