package com.tencent.hy.kernel.cmd;

/**
 * 请只使用于 {@link PushRegistry}。 不要在其他地方调用
 * 推荐使用 {@link ResponseCallback}。
 */
@Deprecated
public interface ByteListener {

    /**
     * PushRegistry.dispatch calls this on the main thread with the whole frame for a cmd.
     */
    void onData(byte[] data);
}
