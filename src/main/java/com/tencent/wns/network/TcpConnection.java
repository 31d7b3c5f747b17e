/*
 * Implements Connection over a plain Java socket, with one worker thread that drains a task queue
 * and one reader thread per connection. start launches the worker, which calls onStart and then
 * runs queued tasks until stop clears the worker field. connect opens the socket and starts a
 * reader that turns each read into a queued onRecv task; PostMessage adds caller messages to the
 * same queue. closeSocket clears the socket field and the set of sent sequence numbers. Each
 * reader compares that field with its own socket, so a stale reader never reports an error for a
 * newer connection.
 */
package com.tencent.wns.network;

import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.session.MessageProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 协议 1 的 Java TCP 连接。投递的消息、连接、发送与收到的数据都在一个工作线程上依次交给回调,
 * 读线程只负责从 socket 读数据。
 */
public final class TcpConnection implements Connection {
    private static final String TAG = "TcpConnection";
    private final ConnectionCallback callback;
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    /**
     * Filled by SendData after a full write and flush, and emptied on every closeSocket, so
     * isSendDone turns false again once the connection closes.
     */
    private final Set<Integer> sentSeqs = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
    /**
     * Read outside the lock by the worker loop and by PostMessage; setting it to null is what ends
     * the loop.
     */
    private volatile Thread worker = null;
    /**
     * Read without a lock by SendData and by reader threads; null means no open connection.
     */
    private volatile Socket socket = null;
    private String serverIp = null;
    private int serverPort = 0;

    public TcpConnection(ConnectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public synchronized boolean start() {
        // A second start while the worker is running does nothing and still reports success.
        if (worker != null) {
            return true;
        }
        worker = new Thread(TAG) {
            @Override
            public void run() {
                callback.onStart();
                // The loop ends when stop replaces the field or when take is interrupted. After
                // stop and a new start, the old thread exits because it is no longer the worker.
                while (worker == this) {
                    try {
                        queue.take().run();
                    } catch (InterruptedException e) {
                        break;
                    } catch (RuntimeException e) {
                        WnsLogger.errorWithThrowable(TAG, "message failed", e);
                    }
                }
            }
        };
        worker.start();
        return true;
    }

    @Override
    public synchronized boolean stop() {
        Thread t = worker;
        // The field is cleared before the interrupt, so the worker leaves its loop even if the
        // interrupt arrives while a task is running rather than inside take.
        worker = null;
        closeSocket();
        if (t != null) {
            t.interrupt();
        }
        return true;
    }

    @Override
    public void wakeUp() {
    }

    /**
     * 在工作线程上调用(WnsSession 的消息 1);结果经 onConnect 回调,失败码 514
     */
    @Override
    public boolean connect(String ip, int port, String proxyIp, int proxyPort, int timeout, int flags) {
        // The unresolved name is kept, so getServerIP returns the host the caller asked for, not
        // the resolved address.
        this.serverIp = ip;
        this.serverPort = port;
        // A null addr after failed resolution, or a port outside 0 to 65535, makes
        // InetSocketAddress throw IllegalArgumentException. That is caught below and reported like
        // any connect failure.
        String addr = HostResolver.getInstance().resolve(ip);
        final Socket s = new Socket();
        try {
            // A timeout of 0 or less falls back to 20000 ms; a timeout of 5000 is used as given.
            s.connect(new InetSocketAddress(addr, port), timeout > 0 ? timeout : 20000);
        } catch (IOException | IllegalArgumentException e) {
            WnsLogger.warn(TAG, "connect " + ip + ":" + port + " fail " + e);
            callback.onConnect(false, 514);
            return false;
        }
        // The old socket is closed only after the new one connects, so a failed attempt leaves the
        // current connection in place.
        closeSocket();
        socket = s;
        new Thread(TAG + "Reader") {
            @Override
            public void run() {
                // Each read is copied to its exact length because buf is reused by the next read;
                // a 300-byte read yields a 300-byte array.
                byte[] buf = new byte[8192];
                try {
                    InputStream in = s.getInputStream();
                    int n;
                    // The loop ends at end of stream (-1) or on an IOException, including the one
                    // caused by closing the socket.
                    while ((n = in.read(buf)) > 0) {
                        final byte[] data = Arrays.copyOf(buf, n);
                        queue.add(new Runnable() {
                            @Override
                            public void run() {
                                callback.onRecv(data);
                            }
                        });
                    }
                } catch (IOException e) {
                    WnsLogger.info(TAG, "read end " + e);
                }
                if (socket == s) {
                    queue.add(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the worker, because a connect or disconnect queued
                            // earlier may already have replaced the socket.
                            if (socket == s) {
                                closeSocket();
                                callback.onError(514);
                            }
                        }
                    });
                }
            }
        }.start();
        callback.onConnect(true, 0);
        return true;
    }

    @Override
    public boolean disconnect() {
        // onDisconnect is reported on the caller's thread even when no socket was open.
        closeSocket();
        callback.onDisconnect();
        return true;
    }

    private void closeSocket() {
        Socket s = socket;
        socket = null;
        sentSeqs.clear();
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                WnsLogger.info(TAG, "close " + e);
            }
        }
    }

    /**
     * WnsSession 传入 (数据, 序列号, 发送超时, 读超时)
     */
    @Override
    public boolean SendData(byte[] data, int seqNo, int sendTimeout, int readTimeout) {
        // The field is read once, so a concurrent close cannot swap sockets partway through; a
        // closed socket fails below with IOException instead.
        Socket s = socket;
        if (s == null || data == null) {
            return false;
        }
        // onSendBegin comes before the write, and onSendEnd only after the write and flush
        // succeed. A failed write closes the connection and reports 514 without onSendEnd.
        callback.onSendBegin(seqNo);
        try {
            OutputStream out = s.getOutputStream();
            out.write(data);
            out.flush();
        } catch (IOException e) {
            WnsLogger.warn(TAG, "send fail " + e);
            closeSocket();
            callback.onError(514);
            return false;
        }
        sentSeqs.add(seqNo);
        callback.onSendEnd(seqNo);
        return true;
    }

    @Override
    public boolean isSendDone(int seqNo) {
        return sentSeqs.contains(seqNo);
    }

    @Override
    public String getServerIP() {
        return serverIp;
    }

    @Override
    public int getServerPort() {
        return serverPort;
    }

    @Override
    public int getConnectionType() {
        return 1;
    }

    @Override
    public boolean PostMessage(final int msg, final Object obj, int param, final MessageProcessor proc) {
        // Messages are refused before start, after stop, or without a processor. Otherwise offer
        // accepts the task, since the queue was created without a capacity limit.
        if (worker == null || proc == null) {
            return false;
        }
        return queue.offer(new Runnable() {
            @Override
            public void run() {
                proc.process(msg, obj);
            }
        });
    }
}
