/*
 * Three process-wide static boolean switches that start false and are read and written directly.
 */
package com.tencent.hyodcommon.util;

public final class GlobalFlags {

    public static boolean enabled;
    public static boolean ORIENTATION_ENABLED;
    public static boolean rechargeDisabled;
}
