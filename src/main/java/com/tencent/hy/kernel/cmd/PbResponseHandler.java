/*
 * Turns push bytes for one sub-command into a protobuf: onData filters on the leading id, decodes
 * the body into newPb's message, and reports either the message or the parse exception.
 */
package com.tencent.hy.kernel.cmd;

import com.tencent.mobileqq.pb.MessageMicro;

import java.nio.ByteBuffer;

/**
 * 用于处理pb回包数据解析
 * {@link PbRequest} 和 PbResponseHandler 是成对使用的
 */
public abstract class PbResponseHandler<PushPB extends MessageMicro<PushPB>> implements ByteListener {

    int cmdId;

    @Override
    public final void onData(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // Big-endian int at offset 0, compared with the cmdId set by PbRequest; mismatches are
        // ignored.
        int reqId = buffer.getInt(0);
        if (reqId != cmdId) {
            return;
        }
        int offsetLen = 11;
        // Length is at bytes 11-12 and the body starts at 13: bytes 00 20 there mean a 32-byte
        // body read from data[13] through data[44].
        short bodyLen = buffer.getShort(offsetLen);

        PushPB pb = newPb();
        Exception ex = null;
        // Only mergeFrom is guarded; data too short for the reads above throws out of onData
        // without reaching onError.
        try {
            pb.mergeFrom(data, 13, bodyLen);
        } catch (Exception e) {
            ex = e;
        }

        if (ex == null) {
            onSuccess(pb);
        } else {
            onError(ex);
        }
    }

    public abstract PushPB newPb();

    public abstract void onSuccess(PushPB packet);

    public abstract void onError(Exception e);
}
