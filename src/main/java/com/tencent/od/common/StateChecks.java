/*
 * True only for 1, the value setType stores for true.
 */
package com.tencent.od.common;

public final class StateChecks {
    public static boolean isOne(int type) {
        return type == 1;
    }
}
