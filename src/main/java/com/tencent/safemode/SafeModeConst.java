/*
 * Holds the crash-kind enum and the scene enum whose name enterSafeMode records in the tag file.
 */
package com.tencent.safemode;

public final class SafeModeConst {

    public enum CrashType {
        JAVA_CRASH,
        NATIVE_CRASH,
    }

    public enum SafeModeScene {
        START_CRASH_JAVA,
        START_CRASH_NATIVE,
        LOGIN_FAIL,
        UID_NOT_MATCH,
        NORMAL_CRASH,
        /**
         * 数据库损坏
         */
        DB_FAIL, UNKNOWN
    }
}
