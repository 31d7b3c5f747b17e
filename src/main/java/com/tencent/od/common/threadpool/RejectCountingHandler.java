/*
 * Handles refused tasks by dropping them and only incrementing the shared ThreadPools.rejectCount.
 * A rejected submit therefore returns normally instead of throwing.
 */
package com.tencent.od.common.threadpool;

import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class RejectCountingHandler implements RejectedExecutionHandler {
    public RejectCountingHandler() {
    }

    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        ThreadPools.rejectCount++;
    }


    private static Callable<Boolean> toggleCallable = new Callable() {
        private int count = 0;

        @Override
        public final Object call() throws Exception {
            // The results alternate: the first call gives true, the second gives false and resets
            // the count, then the pattern repeats.
            count++;
            if (count == 2) {
                count = 0;
                return false;
            }
            return true;
        }
    };

}
