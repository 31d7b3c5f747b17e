/*
 * Eagerly created singleton whose localIp is filled in lazily by getInstance and then cached for
 * later calls.
 */
package com.tencent.hy.common.report.upload;

import com.tencent.hy.common.utils.BasicUtils;

public class ReportSender {
    private static ReportSender instance;
    static final String TAG = "b";
    public String localIp;

    static {
        instance = new ReportSender();
    }

    private ReportSender() {
    }

    public static ReportSender getInstance() {
        // The lookup runs only while the field is null, so a null result means the next call tries
        // again.
        if (instance.localIp == null) {
            instance.localIp = BasicUtils.getLocalIpAddress();
        }
        return instance;
    }
}
