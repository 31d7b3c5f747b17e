/*
 * Sends one pull request and routes its reply. run serializes newRequest() and sends it through
 * the ChannelBridge under big command 1313 and the subclass's subCmd, with a PullCallback. The
 * callback moves work onto the executor. A reply is decoded into newResponse() and given to
 * handleResponse, and a non-null result is submitted to the same executor. An error goes to
 * onError, which here only logs and RetryPullTask overrides to retry.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.SealsLogger;
import com.tencent.hy.module.seals.channel.ChannelBridge;
import com.tencent.hy.module.seals.channel.ResponseCallback;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.pb.MessageMicro;

import java.util.concurrent.ExecutorService;

/**
 * 发送拉取请求并处理回包的PullTask抽象类
 */

public abstract class PullTask<PullReqPB extends MessageMicro, PullRspPB extends MessageMicro> implements Runnable {
    /**
     * Runs both the callback work and the task that handleResponse returns.
     */
    final ExecutorService executor;
    private final ChannelBridge bridge;
    private final int bigCmd;
    private final int subCmd;

    protected PullTask(ExecutorService executor, ChannelBridge bridge, int subCmd) {
        this.executor = executor;
        this.bridge = bridge;
        // Fixed for every pull task; through HYChannelAdapter it appears as 0x521 in the command
        // name.
        bigCmd = 1313;
        this.subCmd = subCmd;
    }

    @Override
    public final void run() {
        // A new request message is built on each run, so a retried run sends freshly built data.
        byte[] data = newRequest().toByteArray();
        bridge.sendCommand(bigCmd, subCmd, data, new PullCallback());
    }

    /**
     * 请求错误时回调
     *
     * @param statusCode   错误码
     * @param errorMessage 错误信息
     */
    protected void onError(int statusCode, String errorMessage) {
        SealsLogger.logDebug("PullTask",
                getClass().getSimpleName() + " onError: errCode==" + statusCode + " msg==" + errorMessage);
    }

    /**
     * 通过回包返回一个用于处理数据的Runnable
     */
    protected abstract Runnable handleResponse(PullRspPB message);

    /**
     * 生成新的回包PB
     */
    protected abstract PullRspPB newResponse();

    /**
     * 生成请求PB
     */
    protected abstract PullReqPB newRequest();

    private final class PullCallback implements ResponseCallback {
        @Override
        public final void onRecv(final byte[] data) {
            // Decoding and handling are moved off the channel's callback thread onto the executor.
            executor.submit(new Runnable() {
                @Override
                public final void run() {
                    PullRspPB response = PullTask.this.newResponse();
                    try {
                        response.mergeFrom(data);
                        Runnable runnable = PullTask.this.handleResponse(response);
                        if (runnable != null) {
                            executor.submit(runnable);
                        }
                    } catch (InvalidProtocolBufferMicroException e) {
                        // The exception is thrown inside a Runnable given to submit, so it is
                        // stored in the discarded Future instead of reaching a thread handler, and
                        // onError is not called for it.
                        throw new RuntimeException(e);
                    }
                }
            });
        }

        @Override
        public final void onError(final int errorCode, final String extraMsg) {
            executor.submit(new Runnable() {
                @Override
                public final void run() {
                    // Dispatches to the subclass's onError, so a RetryPullTask retry is scheduled
                    // from the executor thread.
                    PullTask.this.onError(errorCode, extraMsg);
                }
            });
        }
    }
}
