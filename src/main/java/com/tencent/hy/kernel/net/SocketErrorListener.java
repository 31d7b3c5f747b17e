/*
 * ProtocolDriver's reader and writer call this on end of stream or I/O failure.
 */
package com.tencent.hy.kernel.net;

public interface SocketErrorListener {

    public void onSocketError();
}
