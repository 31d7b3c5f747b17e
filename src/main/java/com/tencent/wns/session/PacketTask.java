/*
 * Carries one decoded response to its request on whichever thread runs it; the request is told
 * more data follows unless isFin is set.
 */
package com.tencent.wns.session;

import com.tencent.wns.data.protocol.Request;

/**
 * 解出的回包，交给会话管理线程回调给请求
 */
public final class PacketTask implements Runnable {
    private final Request request;
    private final boolean isFin;
    private final byte[] data;

    public PacketTask(Request request, boolean isFin, byte[] data) {
        this.request = request;
        this.isFin = isFin;
        this.data = data;
    }

    @Override
    public void run() {
        request.onResponseBytes(!isFin, data);
    }
}
