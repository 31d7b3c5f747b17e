/*
 * Runnable that looks up the local IP address and stores it in the given ReportSender's localIp
 * field, then logs whatever value that field holds.
 */
package com.tencent.hy.common.report.upload;

import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.common.utils.Logger2;

public final class ReportSender$1 implements Runnable {
    final ReportSender sender;

    public ReportSender$1(ReportSender reportSender) {
        this.sender = reportSender;
    }

    @Override
    public final void run() {
        try {
            this.sender.localIp = BasicUtils.getLocalIpAddress();
        } catch (Exception e) {
            Logger2.error(ReportSender.TAG, e.toString());
        }
        Logger2.info(ReportSender.TAG, "local_ip:" + this.sender.localIp);
    }
}
