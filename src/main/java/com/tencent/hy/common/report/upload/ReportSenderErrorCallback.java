/*
 * WNS error callback for report uploads that only logs the received error code under the
 * ReportSender tag.
 */
package com.tencent.hy.common.report.upload;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;

/**
 * Holds the sender passed in at construction.
 */
public final class ReportSenderErrorCallback implements WnsErrorCallback {
    final ReportSender sender;

    public ReportSenderErrorCallback(ReportSender reportSender) {
        this.sender = reportSender;
    }

    @Override
    public final void onError(int errorCode) {
        Logger2.info(ReportSender.TAG, "error, code=" + errorCode);
    }
}
