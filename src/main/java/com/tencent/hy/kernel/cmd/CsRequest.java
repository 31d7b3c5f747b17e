/*
 * Builds and sends one packet over the current CS connection. Callers set cmd, subCmd and
 * callbacks first, because setPayload stores the body and triggers send at once. send defers its
 * work to the main thread, reads NetProxyHolder's connection, copies the fields into a SendPacket
 * for the connection's driver, or reports a disconnect through errorCallback.
 */
package com.tencent.hy.kernel.cmd;

import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.kernel.net.SendPacket;
import com.tencent.mobileqq.pb.MessageMicro;

/**
 * CS通道请求，设置数据后即发送
 */
public class CsRequest {

    public int cmd;
    public int subCmd;
    byte[] payload;
    public ErrorCallback errorCallback;
    public ResponseCallback responseCallback;
    public TimeoutCallback timeoutCallback;
    /**
     * Copied into SendPacket.cookie; defaults to 0.
     */
    long cookie = 0;

    public CsRequest() {
    }

    public CsRequest(int cmd, int subcmd) {
        this.cmd = cmd;
        this.subCmd = subcmd;
    }

    /**
     * Each setPayload call sends, so calling it twice sends two packets.
     */
    public final CsRequest setPayload(byte[] data) {
        this.payload = data;
        send();
        return this;
    }

    public final CsRequest setPayload(MessageMicro message) {
        // The message is serialized here, so later changes to it are not sent.
        this.payload = message.toByteArray();
        send();
        return this;
    }

    /**
     * 在主线程中通过当前连接发送请求
     */
    protected void send() {
        ThreadManager.getInstance().postMain(new Runnable() {
            @Override
            public void run() {
                boolean success = true;
                ProxyServer proxy = NetProxyHolder.getInstance().connection;
                // With no connection held, the request is dropped without calling errorCallback.
                if (proxy != null) {
                    // Fields are read when the task runs, so values changed after send() but
                    // before this point are the ones sent.
                    byte[] data = payload;
                    int cmd_ = cmd;
                    int subCmd_ = subCmd;
                    long cookie_ = cookie;
                    ResponseCallback responseCallback_ = responseCallback;
                    TimeoutCallback timeoutCallback_ = timeoutCallback;
                    CsRequest request_ = CsRequest.this;

                    // A held but disconnected proxy triggers handleDisconnected and then the error
                    // callback below.
                    if (!proxy.connected) {
                        success = false;
                        Logger2.verbose("net", "proxy connectable = false");
                        ProxyServer.handleDisconnected();
                    } else {
                        SendPacket packet = new SendPacket();
                        packet.cmd = cmd_;
                        packet.subCmd = subCmd_;
                        packet.data = data;
                        packet.uin = proxy.uin;
                        packet.type = 1;
                        packet.extra = null;
                        packet.responseCallback = responseCallback_;
                        packet.timeoutCallback = timeoutCallback_;
                        packet.cookie = cookie_;
                        // The request itself rides along as the packet context.
                        packet.context = request_;
                        // Only this command carries proxy.extraData as the packet body.
                        if (cmd_ == 0x3100) {
                            packet.body = proxy.extraData;
                        }
                        // Without a driver the packet is not sent and no error is reported.
                        if (proxy.driver != null) {
                            proxy.driver.send(packet);
                        }
                    }

                    // success is cleared only on the disconnected branch, so errorCallback fires
                    // at most once per send.
                    if (!success && errorCallback != null) {
                        errorCallback.onError("请检查网络连接");
                    }
                }
            }
        });
    }
}
