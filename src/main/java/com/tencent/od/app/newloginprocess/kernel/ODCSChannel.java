/*
 * Wraps the client/server channel for this app and provides static helpers that send over it. The
 * constructor builds the underlying CSChannel and forwards every server push to the app-wide event
 * bus. The static sendRequest and sendMessage look up the live channel from LoginController on
 * each call instead of using a particular instance. sendRequest maps the channel's callbacks onto
 * the two ResponseCallback methods and runs them on the main thread, while sendMessage hands its
 * callbacks to the channel unchanged.
 */
package com.tencent.od.app.newloginprocess.kernel;

import android.os.Handler;
import android.os.Looper;

import com.tencent.od.app.newloginprocess.core.LoginSession;
import com.tencent.od.app.newloginprocess.core.cschannel.CSChannel;
import com.tencent.od.app.newloginprocess.core.cschannel.CsChannel;
import com.tencent.od.app.newloginprocess.core.cschannel.PacketSender;
import com.tencent.od.app.newloginprocess.kernel.login.ServerEnvironment;
import com.tencent.od.common.ODFacade;
import com.tencent.od.core.PushDispatcher;
import com.tencent.od.core.login.LoginController;
import com.tencent.od.core.protocol.EventKeys;
import com.tencent.od.core.report.ExceptionReporter;

public final class ODCSChannel {
    // 持有核心对象
    public final CSChannel channel;

    public ODCSChannel(String ip, long port, LoginSession loginSession, long loginTimeoutMillis
            , String context, ServerEnvironment environment, CsChannel csChannel)
            throws ODCSChannelException {
        // Pushes are not parsed here. The size and bytes are packed into a PushPayload and posted
        // as event_svr_push for subscribers to decode.
        CSChannel.PushListener mPushListener = new CSChannel.PushListener() {
            @Override
            public final void onPushed(int size, byte[] data) {
                PushDispatcher.PushPayload payload = new PushDispatcher.PushPayload();
                payload.size = size;
                payload.data = data;
                ODFacade.postEvent("event_svr_push", payload);
            }
        };

        try {
            // The fixed strings and environment.getBusiness() are passed to CSChannel unchanged. A
            // construction failure is rethrown as ODCSChannelException, so callers only see this
            // class's exception type.
            channel = new CSChannel(ip, port, loginSession, "OnlineDating",
                    loginTimeoutMillis, "@TIM#SYSTEM",
                    "S2C", mPushListener, environment.getBusiness(), context, csChannel);
        } catch (CSChannel.CSChannelException e) {
            throw new ODCSChannelException("初始化C/S通道失败.", e);
        }
    }

    /**
     * onRawResponse handles every failure path and receives the original request bytes, while
     * onResult receives the reply payload. sendRequest ignores the boolean both methods return.
     */
    public interface ResponseCallback {
        boolean onRawResponse(byte[] data, int seq);

        boolean onResult(byte[] data, byte[] extra, int seq, int qua, String context);
    }

    public static final class ODCSChannelException extends Exception {
        public ODCSChannelException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }

    /**
     * Always returns true, whether or not a channel exists, so failures reach the caller only
     * through the callback. With no channel the callback runs synchronously on the calling thread;
     * otherwise it runs later on the main thread.
     */
    public static boolean sendRequest(byte[] data, int seq, ResponseCallback callback) {
        LoginController loginController = ODFacade.getPlugin(LoginController.class);
        ODCSChannel odcsChannel = loginController.getCsChannel();
        if (odcsChannel == null) {
            // The request bytes and seq are handed back as a raw response before the missing login
            // is reported, so the caller gets its failure callback within this same call.
            callback.onRawResponse(data, seq);

            ExceptionReporter.reportCaught(
                    new IllegalStateException(
                            "尚未登录就使用CS通道.这通常是由于程序Crash后被系统再次启动前一个Activity造成的.暂时没有实现在任意Activity自动重连自动重新进房间,因此只能抛出Runtime异常."));

            return true;
        }

        // 回调统一切回主线程
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        odcsChannel.channel.send(data, seq, new PacketSender() {
            @Override
            public final void onReceived(final byte[] data, final byte[] extra, final int seq) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // A normal reply is reported with qua 0 and an empty context. The error
                        // reply puts traceId and callName in those two slots instead.
                        callback.onResult(data, extra, seq, 0, "");
                    }
                });
            }

            @Override
            public final void onReceivedError(final byte[] data, final byte[] extra, final int seq, final int traceId, final String callName) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onResult(data, extra, seq, traceId, callName);
                    }
                });
            }

            @Override
            public final void onSendingError(final byte[] data, final int seq) {
                // Sending, receiving and timeout failures all collapse into onRawResponse, so the
                // caller cannot tell them apart from the callback alone.
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onRawResponse(data, seq);
                    }
                });
            }

            @Override
            public final void onReceivingError(final byte[] data, final int seq) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onRawResponse(data, seq);
                    }
                });
            }

            @Override
            public final void onTimeout(final byte[] data, final int seq) {
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onRawResponse(data, seq);
                        // After the callback has run, a timeout also broadcasts a Counter whose
                        // count is the request's seq; for example, seq 42 posts count 42.
                        EventKeys.Counter counter = new EventKeys.Counter();
                        counter.count = seq;
                        ODFacade.postEvent(EventKeys.eventKey, counter);
                    }
                });
            }
        });
        return true;
    }

    /**
     * Unlike sendRequest, this passes callbacks to the channel as they are, so it does not move
     * them to the main thread. Without a channel, onSendingError runs at once on the calling
     * thread. msgID goes in the slot that sendRequest uses for seq.
     */
    public static void sendMessage(byte[] msgBody, int msgID, PacketSender packetSender) {
        LoginController loginController = ODFacade.getPlugin(LoginController.class);
        ODCSChannel odcsChannel = loginController.getCsChannel();
        if (null != odcsChannel) {
            odcsChannel.channel.send(msgBody, msgID, packetSender);
        } else {
            packetSender.onSendingError(msgBody, msgID);
        }
    }
}
