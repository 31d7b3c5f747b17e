/*
 * Holds only the TimeUnit passed to the constructor, in a public final field.
 */
package com.tencent.hyodcommon.biz.common.timing;

import java.util.concurrent.TimeUnit;

/**
 * 以 unit 为计时单位的节流器。
 */
public final class TimeThrottle {
    public final TimeUnit unit;

    public TimeThrottle(TimeUnit unit) {
        this.unit = unit;
    }
}
