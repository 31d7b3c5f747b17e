/*
 * Never resets the heartbeat period and allows a heartbeat for any type value.
 */
package com.tencent.wns.heartbeat;

/**
 * 空策略，不重置心跳周期
 */

public final class NoneHeartbeatStrategy extends HeartbeatStrategy {

    @Override
    public boolean shouldResetPeriod(byte type) {
        return false;
    }

    @Override
    public boolean shouldHeartbeat(byte type) {
        // 什么都可以
        return true;
    }
}
