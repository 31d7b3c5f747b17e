/*
 * Per-cookie record CsHelper stores, holding the callbacks plus the timing values its sweep
 * compares.
 */
package com.tencent.hy.kernel.cmd;

/**
 * 请求对应的上下文。
 */
final class PendingRequest {

    public Object context;
    public int cmd;
    public int subCmd;

    public ResponseCallback responseCallback;
    public TimeoutCallback timeoutCallback;

    /**
     * 请求发出时刻的时间
     */
    public long sentTime = 0;
    /**
     * 超时时间
     */
    public long timeoutMs = 0;

    /**
     * Map key in CsHelper.pendingRequests.
     */
    public short seq = 0;
}
