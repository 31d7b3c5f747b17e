package com.tencent.qt.framework.network;

/**
 * Receives the body of a QTHttpClient fetch: prepare once, handle per chunk, complete at the end.
 * false from prepare/handle ends the transfer.
 */
public interface ContentHandler {
    boolean prepare(long contentLength, long contentOffset);

    boolean handle(byte[] data, int offset, int len);

    void complete(int errorCode, int errorDetail);
}
