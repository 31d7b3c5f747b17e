/*
 * Contract for a managed network connection: it covers lifecycle (start, stop, wakeUp), connect
 * and disconnect, sending data and checking whether a send has finished, reporting the server
 * endpoint and connection type, and PostMessage, which routes a command and an object to a
 * MessageProcessor.
 */
package com.tencent.wns.network;

import com.tencent.wns.session.MessageProcessor;

public abstract interface Connection{
    public abstract boolean start();
    
    public abstract boolean stop();
    
    public abstract void wakeUp();
    
    /**
     * The local address and port, timeout and flags are passed through unchanged to the
     * implementation.
     */
    public abstract boolean connect(String ip, int port, String localIP, int localPort, int nTimeout, int nFlags);
    
    public abstract boolean disconnect();
    
    public abstract boolean SendData(byte[] buff, int offset, int count, int flags);
            
    public abstract boolean isSendDone(int nRequestId);
    
    public abstract String getServerIP();
    
    public abstract int getServerPort();
    
    public abstract int getConnectionType();
    
    public abstract boolean PostMessage(int msg, Object obj, int param, MessageProcessor proc);
}
