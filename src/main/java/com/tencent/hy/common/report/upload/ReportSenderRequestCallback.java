/*
 * WNS response callback for report uploads that logs success whenever a response arrives, ignoring
 * the command name and payload bytes.
 */
package com.tencent.hy.common.report.upload;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;

public final class ReportSenderRequestCallback implements WnsResponseCallback {
    final ReportSender sender;

    public ReportSenderRequestCallback(ReportSender reportSender) {
        this.sender = reportSender;
    }

    @Override
    public final void onResponse(String cmd, byte[] responseData) {
        Logger2.info(ReportSender.TAG, "report success");
    }
}
