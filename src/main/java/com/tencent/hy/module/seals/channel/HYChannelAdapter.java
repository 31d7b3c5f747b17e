/*
 * Routes push subscriptions and outgoing commands onto the kernel's PbRequest and WnsRequest
 * types. registerPush wraps a listener in a PbRequest whose handler turns each decoded push back
 * into bytes for the listener. It stores that request in a map keyed by listener so unregisterPush
 * can later find and unregister it. sendCommand builds a command name from the two ids, attaches
 * error and response callbacks that forward to the caller's ResponseCallback, then sends the
 * request and recycles it.
 */
package com.tencent.hy.module.seals.channel;

import com.tencent.hy.kernel.cmd.PbRequest;
import com.tencent.hy.kernel.cmd.PbResponseHandler;
import com.tencent.hy.kernel.cmd.PushSubscription;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.hy.module.seals.SealsLogger;
import com.tencent.mobileqq.pb.MessageMicro;

import java.util.HashMap;
import java.util.Map;

/**
 * 这个实现类目前用来发送huayang业务的命令
 */


public final class HYChannelAdapter implements ChannelBridge {
    /**
     * Holds one subscription per listener; registering the same listener again replaces the stored
     * request with the new one.
     */
    private final Map<PushListener, PbRequest> channels = new HashMap<>();

    @Override
    public final <PushPB extends MessageMicro<PushPB>> void registerPush(final PushListener<PushPB> listener) {
        PbRequest request = new PbRequest<>(listener.getCmd(), new PbResponseHandler<PushPB>() {
            @Override
            public final void onSuccess(PushPB pushPB) {
                // The push arrives already decoded into the listener's own message type, and is
                // serialized again because PushListener.onPush takes raw bytes.
                listener.onPush(listener.getCmd(), pushPB.toByteArray());
            }

            @Override
            public final void onError(Exception e) {
                SealsLogger.logErrorWithThrowable("HYChannelAdapter", "onMergePBError", e);
            }

            @Override
            public final PushPB newPb() {
                // Gives the kernel the empty message that the incoming push is decoded into.
                return listener.newMessage();
            }
        });
        request.register();
        channels.put(listener, request);
    }

    @Override
    public final void unregisterPush(PushListener listener) {
        PushSubscription mPbRequest = channels.get(listener);
        if (mPbRequest != null) {
            // Removing the entry first means a second unregister call for the same listener finds
            // nothing and does nothing.
            channels.remove(listener);
            mPbRequest.unregister();
        }
    }


    @Override
    public final void sendCommand(final int bigCmd, final int subCmd, byte[] data, final ResponseCallback callback) {
        // Example: bigCmd 1313 and subCmd 2 produce "huayang.commproxy.noauth.0x521_0x2", since
        // both ids are written in lowercase hex.
        String cmd = String.format("huayang.commproxy.noauth.0x%x_0x%x", bigCmd, subCmd);
        WnsRequest wnsRequest = WnsRequest.obtain();
        wnsRequest.cmd = cmd;
        wnsRequest.wnsReceiver = new WnsErrorCallback() {
            @Override
            public final void onError(int code) {
                SealsLogger.logError("HYChannelAdapter", "mBigCmd==" + bigCmd + " mSubCmd==" + subCmd + " code==" + code);
                // The caller receives only the numeric code; the message text just says the cause
                // must be looked up from that code.
                callback.onError(code, "原因要用code自己查");
            }
        };
        wnsRequest.receiver = new WnsResponseCallback() {
            @Override
            public final void onResponse(String cmd, byte[] bytes) {
                SealsLogger.logDebug("HYChannelAdapter", "mBigCmd==" + bigCmd + " mSubCmd==" + subCmd + " cmd==" + cmd + "onRecv");
                callback.onRecv(bytes);
            }
        };
        // Both callbacks are attached before send(), so they are in place when the reply or error
        // arrives; the request that send() returns is then recycled.
        wnsRequest.send(data).recycle();
    }
}
