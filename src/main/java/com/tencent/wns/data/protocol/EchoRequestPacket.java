/*
 * Sends a "wns.echo" command whose body is a zero-filled buffer of a chosen size, and only logs
 * the outcome.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.client.WnsLogger;

public final class EchoRequestPacket extends Request {
    /**
     * The default of 128 is always replaced by the constructor argument.
     */
    private int bufSize = 128;

    public EchoRequestPacket(long key, int bufSize) {
        super(key);
        setCommand("wns.echo");
        this.bufSize = bufSize;
    }

    /**
     * Success is only logged: there is no callback and no report for echo.
     */
    @Override
    final void handleResponse(QmfDownstream downStream) {
        WnsLogger.info("EchoRequest", String.format("[Session No:%d] ", sessionNo)
                + String.format("[S:%d] ", seqNo) + "EchoRequest success");
    }

    @Override
    final void handleError(int errCode, String errMsg) {
        // Failures are also only logged; nothing reaches a callback.
        WnsLogger.error("EchoRequest", String.format("[Session No:%d] ", sessionNo)
                + String.format("[S:%d] ", seqNo) + "EchoRequest Failed errCode = "
                + errCode);
    }

    @Override
    final byte[] getBusiData() {
        WnsLogger.info("EchoRequest", String.format("[Session No:%d] ", sessionNo)
                + String.format("[S:%d] ", seqNo)
                + "EchoRequest buildBusiData mBufSize = " + bufSize);
        // A negative bufSize makes this throw NegativeArraySizeException; zero gives an empty
        // body.
        return new byte[bufSize];
    }
}
