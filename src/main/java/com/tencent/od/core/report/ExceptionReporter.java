/*
 * Wraps a caught throwable in a new exception and posts it to Bugly.
 */
package com.tencent.od.core.report;

import com.tencent.bugly.crashreport.CrashReport;

public final class ExceptionReporter {

    public static void reportCaught(Throwable t) {
        CrashReport.postCatchedException(new Exception("主动上报异常"
                , t));
    }
}
