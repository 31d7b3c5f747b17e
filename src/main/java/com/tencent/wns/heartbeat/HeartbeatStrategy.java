package com.tencent.wns.heartbeat;

/**
 *
 * 心跳策略抽象，用于控制某些类型的心跳是否进行周期值跳转以及心跳行为
 *
 */
public abstract class HeartbeatStrategy {

    /**
     * 是否需要心跳跳转
     */
    public abstract boolean shouldResetPeriod(byte type);

    /**
     * 是否需要进行心跳
     */
    public abstract boolean shouldHeartbeat(byte type);
}
