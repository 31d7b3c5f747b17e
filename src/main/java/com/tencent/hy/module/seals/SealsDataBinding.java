/*
 * Tracks which data keys the native SDK has bound and starts a pull for each bind request.
 * bindKeys records the keys and queues a PullDataByKeyTask on the shared executor. unbindKeys only
 * drops keys from the set and queues nothing.
 */
package com.tencent.hy.module.seals;

import com.tencent.hy.module.seals.channel.ChannelBridge;
import com.tencent.hy.module.seals.task.PullDataByKeyTask;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

public final class SealsDataBinding implements SealsJNI.DataBinding {
    public final Set<String> boundKeys = new HashSet();
    private final ScheduledExecutorService executor;
    private final ChannelBridge registry;

    public SealsDataBinding(ScheduledExecutorService executor, ChannelBridge registry) {
        this.executor = executor;
        this.registry = registry;
    }

    @Override
    public final void bindKeys(String[] args) {

        // The HashSet ignores keys it already holds, but a pull task is still queued on every
        // call, even when no key is new or the array is empty. A null array throws
        // NullPointerException at args.length.
        if (args.length == 1) {
            this.boundKeys.add(args[0]);
        } else {
            this.boundKeys.addAll(Arrays.asList(args));
        }
        executor.submit(new PullDataByKeyTask(this.executor, this.registry, args));
    }

    @Override
    public final void unbindKeys(String[] args) {
        if (args.length == 1) {
            this.boundKeys.remove(args[0]);
        } else {
            this.boundKeys.removeAll(Arrays.asList(args));
        }
    }
}
