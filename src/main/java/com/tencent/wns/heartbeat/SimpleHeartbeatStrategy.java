/*
 * Resets the period for the same types as the IM strategy, 1, 2 and 5 through 8. Heartbeats are
 * allowed only for 1 to 5 and 7, so 6 and 8 are refused, and any unlisted type gets false from
 * both methods.
 */
package com.tencent.wns.heartbeat;

/**
 * 简单心跳策略
 */

public final class SimpleHeartbeatStrategy extends HeartbeatStrategy {
    @Override
    public boolean shouldResetPeriod(byte type) {
        switch (type) {
            case 1:
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
                return true;
            case 3:
            case 4:
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean shouldHeartbeat(byte type) {
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                return true;
            // Types 6 and 8 still reset the period in shouldResetPeriod even though no heartbeat
            // is allowed for them here.
            case 6:
            case 8:
                return false;
            default:
                return false;
        }
    }

    @Override
    public String toString() {
        return "SimpleHeartbeatStrategy";
    }
}
