/*
 * Holds one shared instance each of the IM, simple and none strategies, so callers assign or
 * compare strategies without creating new ones.
 */
package com.tencent.wns.heartbeat;

/**
 * 心跳策略构造器
 *
 */

public final class HeartbeatStrategies {
    private static final HeartbeatStrategy im = new IMHeartbeatStrategy();
    private static final HeartbeatStrategy simple = new SimpleHeartbeatStrategy();
    private static final HeartbeatStrategy none = new NoneHeartbeatStrategy();



    public static HeartbeatStrategy getIm() {
        return im;
    }

    public static HeartbeatStrategy getSimple() {
        return simple;
    }

    public static HeartbeatStrategy getNone() {
        return none;
    }
}
