/*
 * Subscribes a PbResponseHandler to pushes on command 48, tagging it with subCmd so it ignores
 * other sub-commands; register() must still be called.
 */
package com.tencent.hy.kernel.cmd;

import com.tencent.mobileqq.pb.MessageMicro;

/**
 * 封装好的pb请求
 */
public final class PbRequest<PushPB extends MessageMicro<PushPB>> extends PushSubscription {

    public PbRequest(int subCmd, PbResponseHandler<?> listener) {
        super(48);
        listener.cmdId = subCmd;
        // Calls the base setter directly because this class's override throws.
        super.setListener(listener);
    }

    @Override
    public final PushSubscription setListener(ByteListener listener) {
        throw new UnsupportedOperationException("不再使用这个接口");
    }
}
