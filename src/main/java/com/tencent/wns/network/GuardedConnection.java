package com.tencent.wns.network;

/**
 * Connection of type 2 that records the target endpoint on connect and checks the library flag
 * before each native call, returning false or doing nothing when the libraries are not loaded.
 * This way a connection whose native setup was skipped never enters native code. The callback is
 * installed at construction.
 */
public final class GuardedConnection extends ConnectionImpl {
    String serverIp = null;
    int serverPort = 0;

    private boolean libLoaded = false;
    
    public GuardedConnection(ConnectionCallback callback) {
        super(2);
        // Read after the super constructor has run, by which point the static initializer has
        // already settled the flag, so later calls use this cached value.
        libLoaded = ConnectionImpl.isLibLoaded();
        setCallback(callback);
    }
   
    @Override
    public final boolean connect(String ip, int port, String localIP, int localPort, int nTimeout, int nFlags) {
        // The endpoint is recorded even when the libraries are missing, so getServerIP and
        // getServerPort report the last requested target.
        this.serverIp = ip;
        this.serverPort = port;
        return libLoaded == true ? super.connect(this.serverIp, this.serverPort, localIP, localPort, nTimeout, nFlags) : false;        
    }

    @Override
    public final String getServerIP() {
        return this.serverIp;
    }
    
    @Override
    public final int getServerPort() {
        return this.serverPort;
    }
    
    @Override
    public final boolean start() {
        return libLoaded == true ? super.start() : false;
    }
    
    @Override
    public final boolean stop() {
        return libLoaded == true ? super.stop() : false;
    }
    
    @Override
    public final void wakeUp() {
        if (libLoaded == true) {
            super.wakeUp();
        }
    }
    
    @Override
    public final boolean disconnect() {
        return libLoaded == true ? super.disconnect() : false;        
    }
    
    @Override
    public final boolean SendData(byte[] buff, int offset, int count, int flags) {
        // The offset and count are passed to native code unchecked, so the caller must keep them
        // within the buffer.
        return libLoaded ? super.SendData(buff, offset, count, flags) : false;
    }
    
    @Override
    public final void removeSendData(int rid) {
        if (libLoaded == true) {
            super.removeSendData(rid);
        }
    }
    
    @Override
    public final void removeAllSendData() {
        if (libLoaded == true) {
            super.removeAllSendData();
        }
    }
    
    @Override
    public final boolean isSendDone(int nRequestId) {
        return libLoaded ? super.isSendDone(nRequestId) : false;
    }
    
    /**
     * Without the libraries this reports the connection as not running.
     */
    @Override
    public final boolean isRunning() {
        return libLoaded ? super.isRunning() : false;
    }
}
