/*
 * Bridges a CsChannel: send looks up the name for an integer command in CommandRegistry, issues
 * the request through the shared requester and reports the outcome to a PacketSender. In the other
 * direction, a message listener added in the constructor turns custom elements from the push
 * sender with the push description into PushListener calls. close removes that listener, closes
 * the channel and clears the requester under lock, after which send reports a sending error
 * instead of requesting.
 */
package com.tencent.od.app.newloginprocess.core.cschannel;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;
import com.tencent.od.app.newloginprocess.core.LoginSession;
import com.tencent.od.core.protocol.CommandRegistry;

import java.util.List;

/**
 * C/S通道: 请求以CommandRegistry给出的命令名经CsChannel发出, 结果交给PacketSender;
 * 来自pushSender、描述为pushDesc的自定义消息是推送, 数据前4字节是命令字(大端), 其后是包体.
 */
public final class CSChannel {
    /**
     * Guards requester, which close clears while send may be reading it.
     */
    public final Object lock = new Object();
    public CsChannel channel;
    public CsChannel.Requester requester;
    public TIMMessageListener listener;
    final CommandRegistry commands = new CommandRegistry();

    final String authId;
    final long uin;
    final LoginSession session;
    final String service;
    final long appId;
    final String business;
    final String authKey;

    public CSChannel(String authId, long uin, LoginSession session, String service, long appId,
                     final String pushSender, final String pushDesc, final PushListener pushListener,
                     String business, String authKey, CsChannel csChannel) throws CSChannelException {
        if (csChannel == null || session == null) {
            throw new CSChannelException("没有可用的通道或登录态.");
        }
        this.authId = authId;
        this.uin = uin;
        this.session = session;
        this.service = service;
        this.appId = appId;
        this.business = business;
        this.authKey = authKey;
        this.listener = new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {
                boolean handled = false;
                for (TIMMessage msg : list) {
                    if (!pushSender.equals(msg.getSender())) {
                        continue;
                    }
                    for (int i = 0; i < msg.getElementCount(); i++) {
                        TIMElem elem = msg.getElement(i);
                        // Each matching element is delivered separately, so one message can
                        // produce several pushes.
                        if (elem instanceof TIMCustomElem && pushDesc.equals(((TIMCustomElem) elem).getDesc())) {
                            byte[] data = ((TIMCustomElem) elem).getData();
                            // Data shorter than the 4-byte command prefix is skipped without a
                            // push.
                            if (data != null && data.length >= 4) {
                                // Big-endian decode: bytes 00 00 0C B6 give 3254; the rest of the
                                // array becomes the body.
                                int cmd = ((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16) | ((data[2] & 0xff) << 8) | (data[3] & 0xff);
                                byte[] body = new byte[data.length - 4];
                                System.arraycopy(data, 4, body, 0, body.length);
                                pushListener.onPushed(cmd, body);
                                handled = true;
                            }
                        }
                    }
                }
                // true only when at least one push was delivered from this batch.
                return handled;
            }
        };
        this.channel = csChannel;
        this.requester = csChannel.getRequester();
        csChannel.addMessageListener2(listener);
    }

    /**
     * 成功: onReceived(回包, 请求, cmd); 后台或通道出错: onReceivedError(空, 请求, cmd, 错误码, 错误信息);
     * 通道已关闭: onSendingError(请求, cmd).
     */
    public final void send(final byte[] data, final int cmd, final PacketSender sender) {
        CsChannel.Requester current;
        // The requester is read under lock but the request is made outside it, so a close that
        // happens afterwards does not stop a request already started.
        synchronized (lock) {
            current = requester;
        }
        if (current == null) {
            sender.onSendingError(data, cmd);
            return;
        }
        current.request(commands.getCommandName(cmd), data, new TIMValueCallBack<byte[]>() {
            @Override
            public void onError(int code, String msg) {
                // Failures pass an empty reply array together with the original request bytes.
                sender.onReceivedError(new byte[0], data, cmd, code, msg);
            }

            @Override
            public void onSuccess(byte[] reply) {
                sender.onReceived(reply, data, cmd);
            }
        });
    }

    public final void close() {
        synchronized (lock) {
            channel.removeMessageListener2(listener);
            channel.close();
            requester = null;
        }
    }

    public interface PushListener {
        void onPushed(int cmd, byte[] data);
    }

    public static final class CSChannelException extends Exception {
        public CSChannelException(String detailMessage) {
            super(detailMessage);
        }
    }
}
