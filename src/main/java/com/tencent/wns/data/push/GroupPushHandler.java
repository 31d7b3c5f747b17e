/*
 * Forwards a push's payload, account and command to a service in the host app's own package
 * through a Messenger, binding to that service on demand. Binding and sending share the instance
 * monitor: ensureBound starts the bind and waits up to 20 seconds, and onServiceConnected wakes it
 * with notifyAll. A failed send unbinds, so the next push binds again.
 */
package com.tencent.wns.data.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.tencent.base.Global;
import com.tencent.base.os.BackgroundExecutor;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;

public final class GroupPushHandler implements PushDispatcher {
    Context context;
    Messenger serviceMessenger = null;
    /**
     * Volatile because the connection callbacks and the sending code may run on different threads.
     */
    volatile boolean bound;

    final Messenger incomingMessenger = new Messenger(new IncomingHandler());
    final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            WnsLogger.info("GroupPushHandler", "onServiceConnected");
            // The messenger is set before bound turns true, so a caller that sees bound can send
            // through it.
            serviceMessenger = new Messenger(service);
            bound = true;
            // Must hold the same monitor that ensureBound waits on, or notifyAll cannot wake it.
            synchronized (GroupPushHandler.this) {
                GroupPushHandler.this.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            WnsLogger.info("GroupPushHandler", "onServiceDisconnected");
            bound = false;
            serviceMessenger = null;
        }
    };

    private GroupPushHandler() {
        this.context = Global.getContext();
    }

    public static final class SingletonHolder {
        private static final GroupPushHandler INSTANCE = new GroupPushHandler();

        public static GroupPushHandler getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public final void handlePushAsync(final QmfDownstream downstream, final Callback callback) {
        // Runs handlePush off the caller's thread; the callback fires only on success, never on
        // failure.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (handlePush(downstream)) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        });
    }

    @Override
    public synchronized boolean handlePush(QmfDownstream stream) {
        if (stream == null) {
            WnsLogger.debug("GroupPushHandler", "stream == null");
            return false;
        }

        if (stream.BusiBuff == null) {
            WnsLogger.debug("GroupPushHandler", "stream.BusiBuff == null");
            return false;
        }

        if (!ensureBound()) {
            WnsLogger.error("GroupPushHandler", "!init()");
            return false;
        }

        // Packs the payload, account and command under the bundle keys "data", "uid" and "cmd".
        Message msg = Message.obtain();
        msg.getData().putByteArray("data", stream.BusiBuff);
        msg.getData().putString("uid", stream.uid);
        msg.getData().putString("cmd", stream.ServiceCmd);

        try {
            serviceMessenger.send(msg);
            return true;
        } catch (Exception e) {
            WnsLogger.error("GroupPushHandler", "handlePush() send error. " + e.getMessage());
            // Unbinding and clearing bound forces the next push through ensureBound to bind
            // afresh.
            if (bound) {
                context.unbindService(serviceConnection);
                bound = false;
            }
            WnsLogger.debug("GroupPushHandler", "handlePush() ipc cmd=" + stream.ServiceCmd);
            return false;
        }
    }

    /**
     * wait releases the monitor so the connection callback can take it and notify. Android
     * delivers that callback on the main thread, so this must not run there, or it simply times
     * out after 20000 ms. A spurious or interrupted wakeup returns the current bound state.
     */
    private synchronized boolean ensureBound() {
        if (bound) {
            return true;
        }
        WnsLogger.info("GroupPushHandler", "start bindService");
        Intent i = new Intent("com.tencent.group.service.GroupPushService");
        i.setPackage(context.getPackageName());
        context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
        try {
            wait(20000);
        } catch (InterruptedException ie) {
            WnsLogger.debugWithThrowable("GroupPushHandler", "group handler bind failed", ie);
        }
        WnsLogger.info("GroupPushHandler", "end bindService mBound = " + bound);
        return bound;
    }

    static final class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            default:
                super.handleMessage(msg);
            }
        }
    }

}
