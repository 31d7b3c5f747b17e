package com.tencent.od.common;

/**
 * The two flags are separate queries; nothing here makes them mutually exclusive.
 */
public interface Readiness {
    public boolean isReady();
    public boolean isIdle();
}
