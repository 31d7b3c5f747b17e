/*
 * Sends a protobuf through WnsClient without the account's credentials: send wraps the serialized
 * message as busi_buf in a ForwardReq with fixed uid, a2, platform and version values.
 * AnonymousReceiver unwraps the reply before it reaches receiver, while errors go straight to
 * wnsReceiver.
 */
package com.tencent.hy.kernel.cs.wns;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.wns.ProtocolProxyWns;

/**
 * 匿名A2Auth接口调用
 */
public final class AnonymousWnsTask {

    /**
     * Must be set before send; passed to WnsClient as the request command.
     */
    public String cmd;

    public WnsResponseCallback receiver;
    public WnsErrorCallback wnsReceiver;

    private static final String TAG = "AnonymousWnsTask";

    public final AnonymousWnsTask send(MessageMicro m) {
        Logger2.error(TAG, "send pb here");
        byte[] data = m.toByteArray();
        ProtocolProxyWns.ForwardReq forwardReq = new ProtocolProxyWns.ForwardReq();
        long uid = 12345;
        forwardReq.uid.set(uid);
        forwardReq.a2.set("1");
        forwardReq.platform.set(1);
        forwardReq.version.set("1");
        forwardReq.busi_buf.set(ByteStringMicro.copyFrom(data));

        WnsClient.getInstance().sendRequest(cmd, forwardReq.toByteArray(), new AnonymousReceiver(receiver), wnsReceiver);
        return this;
    }

    /**
     * Strips the ForwardRsp envelope so receiver sees only the business bytes.
     */
    static final class AnonymousReceiver implements WnsResponseCallback {

        public WnsResponseCallback receiver = null;

        public AnonymousReceiver(WnsResponseCallback receiver) {
            this.receiver = receiver;
        }

        @Override
        public final void onResponse(String cmd, byte[] data) {
            ProtocolProxyWns.ForwardRsp forwardRsp = new ProtocolProxyWns.ForwardRsp();
            try {
                forwardRsp.mergeFrom(data);
            } catch (InvalidProtocolBufferMicroException e) {
                Logger2.error(TAG, e.getMessage());
            }
            // After a parse failure this still runs with whatever busi_buf holds, and wnsReceiver
            // is not told.
            receiver.onResponse(cmd, forwardRsp.busi_buf.get().toByteArray());
        }
    }
}
