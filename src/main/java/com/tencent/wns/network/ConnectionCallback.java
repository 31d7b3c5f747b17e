package com.tencent.wns.network;

/**
 * Events of a connection, handed on from the native side by ConnectionImpl.
 */
public interface ConnectionCallback {
    boolean onStart();

    boolean onConnect(boolean success, int error);

    boolean onDisconnect();

    boolean onError(int error);

    boolean onTimeOut(int seqNo, int reason);

    boolean onRecv(byte[] data);

    boolean onSendBegin(int seqNo);

    boolean onSendEnd(int seqNo);
}
