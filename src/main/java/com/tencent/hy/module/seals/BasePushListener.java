/*
 * Filters incoming pushes by command word and hands each matching payload to a task built by a
 * subclass, which runs on the shared scheduled executor. Subclasses fix the command in their
 * constructor and supply createTask. onPush and getCmd are final, so a subclass cannot change the
 * filtering.
 */
package com.tencent.hy.module.seals;

import android.util.Log;

import com.tencent.hy.module.seals.channel.PushListener;
import com.tencent.hy.module.seals.task.PushTask;
import com.tencent.mobileqq.pb.MessageMicro;

import java.util.concurrent.ScheduledExecutorService;

public abstract class BasePushListener<PushPB extends MessageMicro<PushPB>>
        implements PushListener<PushPB> {
    private final ScheduledExecutorService executor;
    private final int cmd;

    protected BasePushListener(ScheduledExecutorService executor, int cmd) {
        this.executor = executor;
        this.cmd = cmd;
    }

    @Override
    public final void onPush(int cmd, byte[] data) {
        SealsLogger.logDebug("SealsPushListener", "收到Push" + "cmd==" + cmd);
        // Pushes for any other command are logged and dropped. The payload is never parsed here;
        // the raw bytes go straight to the task.
        if (cmd == this.cmd) {
            this.executor.submit(createTask(this.executor, data));
            return;
        }
        Log.e("SealsPushListener",
                "onPush: Push的子命令字不符合预期。" + "cmd==" + cmd + "mCmd==" + this.cmd);
    }


    @Override
    public final int getCmd() {
        return this.cmd;
    }

    protected abstract PushTask createTask(ScheduledExecutorService scheduledExecutorService,
            byte[] data);
}
