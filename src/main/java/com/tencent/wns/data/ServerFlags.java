/*
 * Process-wide singleton holding switches the server sends in response header flags; volatile
 * makes a write visible to other threads.
 */
package com.tencent.wns.data;

/**
 * 服务器在回包头标志里带下的开关
 */
public final class ServerFlags {
    private static final ServerFlags instance = new ServerFlags();
    /** 回包标志位 0x200 */
    public volatile boolean extendedFlag = false;

    public static ServerFlags getInstance() {
        return instance;
    }
}
