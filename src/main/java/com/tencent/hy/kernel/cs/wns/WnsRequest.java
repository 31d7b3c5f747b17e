/*
 * Wraps a protobuf in a ForwardReq carrying the logged-in account's uin, a2 and app version and
 * sends it through WnsClient; WnsReceiverWrapper unwraps the reply and routes errors. When message
 * is set, send skips the network and posts message's bytes back to receiver on the main handler.
 * Instances from obtain come from a small pool and are recycled at the end of send, so callers set
 * fields, send once and drop the reference.
 */
package com.tencent.hy.kernel.cs.wns;

import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.login.common.HexUtil;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.wns.ProtocolProxyWns;

/**
 * Wns透传请求
 */
public final class WnsRequest {

    public String cmd;
    public MessageMicro message;
    public Object context;

    public WnsResponseCallback receiver;
    public WnsErrorCallback wnsReceiver;

    private static int defaultPlatform = 1;
    public int platform;
    /**
     * True for instances from obtain or pushed by recycle; makes send recycle the object.
     */
    private boolean pooled;

    public WnsRequest() {
        pooled = false;
        platform = defaultPlatform;
    }

    /**
     * The byte argument only selects this constructor, which obtain uses for new pooled instances.
     */
    private WnsRequest(byte flag) {
        pooled = true;
        platform = defaultPlatform;
    }

    public final WnsRequest withMessage(MessageMicro m) {
        // A null message sends nothing.
        if (m != null) {
            send(m.toByteArray());
        }
        return this;
    }

    public final WnsRequest send(byte[] data) {
        ProtocolProxyWns.ForwardReq forwardReq = new ProtocolProxyWns.ForwardReq();
        long uid = AccountManager.getInstance().getUin();
        // tinyid is filled from AccountManager.lastLoginTime.
        long tinyId = AccountManager.getInstance().lastLoginTime;
        forwardReq.tinyid.set(tinyId);
        forwardReq.uid.set(uid);
        forwardReq.platform.set(platform);
        forwardReq.a2.set(HexUtil.bytesToHex(AccountManager.getInstance().passwordData));
        forwardReq.version.set(BasicUtils.getVersionName(AppUtils.getApplication()));
        forwardReq.version_code.set(106);
        forwardReq.busi_buf.set(ByteStringMicro.copyFrom(data));

        // 日志中只保留a2的前两位
        String a2 = forwardReq.a2.get();
        // Only the first two characters reach the log: ABCD logs as AB, a single character logs
        // whole, an empty value unchanged.
        if (!TextUtils.isEmpty(a2)) {
            int count = 2;
            count = Math.min(count, a2.length());
            a2 = a2.substring(0, count);
        }
        Logger2.info("A2AuthWnsTask", String.format("request: a2=%s cmd=%s", a2, cmd));

        // The network path uses one wrapper as both response and error callback.
        if (message == null) {
            WnsReceiverWrapper r = new WnsReceiverWrapper(cmd, receiver, wnsReceiver, context);
            WnsClient.getInstance().sendRequest(cmd, forwardReq.toByteArray(), r, r);
        } else {
            ThreadManager.getInstance().getMainHandler().post(new Runnable() {
                // Copied when the runnable is built, because recycle below may clear the request's
                // fields before it runs.
                final String cmd = WnsRequest.this.cmd;
                final WnsResponseCallback receiver = WnsRequest.this.receiver;
                final Object context = WnsRequest.this.context;
                final MessageMicro message = WnsRequest.this.message;

                @Override
                public void run() {
                    if (receiver instanceof WnsResponseContextCallback) {
                        ((WnsResponseContextCallback) receiver).onResponseWithContext(message.toByteArray(), context);
                    } else {
                        receiver.onResponse(cmd, message.toByteArray());
                    }
                }
            });
        }

        // After this the object may be in the pool and handed out again by obtain.
        if (pooled) {
            recycle();
        }
        return this;
    }

    /**
     * Free list of at most MAX_POOL_SIZE instances linked through nextInPool, guarded by
     * POOL_LOCK.
     */
    private static int sPoolSize = 0;
    private static WnsRequest sPool;
    private WnsRequest nextInPool;
    private static final int MAX_POOL_SIZE = 8;
    private static final Object POOL_LOCK = new Object();

    /**
     * Get an existing WnsRequest or create a new one.
     *
     * @return a WnsRequest ready for use.
     */
    public static WnsRequest obtain() {
        synchronized (POOL_LOCK) {
            if (sPool != null) {
                WnsRequest r = sPool;
                sPool = r.nextInPool;
                r.nextInPool = null;
                sPoolSize--;
                return r;
            }
        }
        return new WnsRequest((byte) 0);
    }

    /**
     * 回收到对象池
     */
    public final void recycle() {
        // cmd is cleared below, so recycling the same object twice returns here instead of pushing
        // it twice.
        if (cmd == null) {
            return;
        }

        receiver = null;
        wnsReceiver = null;
        cmd = null;
        context = null;
        message = null;
        platform = defaultPlatform;

        synchronized (POOL_LOCK) {
            // Once 8 are held, extras are left for garbage collection; setting pooled also makes
            // publicly built requests recycle after their next send.
            if (sPoolSize < MAX_POOL_SIZE) {
                pooled = true;
                nextInPool = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    /**
     * Lets a context-aware handler act as a plain WnsErrorCallback, with a null context.
     */
    public abstract static class WnsErrorAdapter implements WnsErrorContextCallback {

        @Override
        public final void onError(int errCode) {
            onErrorWithContext(errCode, null);
        }

    }

    /**
     * Same for responses; the cmd argument is dropped.
     */
    public abstract static class WnsDataAdapter implements WnsResponseContextCallback {
        @Override
        public final void onResponse(String cmd, byte[] data) {
            onResponseWithContext(data, null);
        }
    }

    /**
     * Captures cmd, callbacks and context at creation, so it survives the request being recycled;
     * context is cleared after the first delivery.
     */
    static final class WnsReceiverWrapper implements WnsErrorCallback, WnsResponseCallback {

        private String cmd;
        public WnsResponseCallback receiver = null;
        public WnsErrorCallback wnsReceiver = null;
        public Object context = null;

        public WnsReceiverWrapper(String cmd, WnsResponseCallback receiver, WnsErrorCallback wnsReceiver, Object context) {
            this.cmd = cmd;
            this.receiver = receiver;
            this.wnsReceiver = wnsReceiver;
            // A null error callback is reported via CrashReport, but construction continues and
            // later errors are only logged.
            if (wnsReceiver == null) {
                CrashReport.postCatchedException(new RuntimeException(TAG + ".IWnsReceiverWrapper error param is null"));
            }
            this.context = context;
        }

        @Override
        public final void onError(int errCode) {
            Logger2.error(TAG, TAG + " onError: cmd = " + cmd + ", errCode = " + errCode);
            if (wnsReceiver instanceof WnsErrorContextCallback) {
                ((WnsErrorContextCallback) wnsReceiver).onErrorWithContext(errCode, context);
            } else if (wnsReceiver != null) {
                wnsReceiver.onError(errCode);
            } else {
                Logger2.error(TAG, TAG + " onError this.error null! ");
            }
            context = null;
        }

        @Override
        public final void onResponse(String cmd, byte[] data) {
            ProtocolProxyWns.ForwardRsp forwardRsp = new ProtocolProxyWns.ForwardRsp();
            try {
                forwardRsp.mergeFrom(data);
            } catch (InvalidProtocolBufferMicroException e) {
                // A parse failure is logged and reported through the error callback.
                Logger2.error(TAG, e.getMessage());
                onError(-1);
                return;
            }
            // Context-aware receivers get the bytes with context and no cmd; others get cmd and
            // bytes.
            if (receiver instanceof WnsResponseContextCallback) {
                ((WnsResponseContextCallback) receiver).onResponseWithContext(forwardRsp.busi_buf.get().toByteArray(), context);
            } else {
                receiver.onResponse(cmd, forwardRsp.busi_buf.get().toByteArray());
            }
            context = null;
        }
    }

    private static final String TAG = "A2AuthWnsTask";
}
