/*
 * Keeps one shared ReportSender and rebuilds it whenever the core signals completion, using device
 * info built from the current user id and the common app context.
 */
package com.tencent.od.core.report;

import com.tencent.huayang.report.DeviceInfo;
import com.tencent.huayang.report.ReportSender;
import com.tencent.od.core.CoreCallback;
import com.tencent.od.core.ODCore;

public final class ReportManager implements CoreCallback {

    private static final ReportManager instance = new ReportManager();
    public ReportSender reporter;

    public static ReportManager getInstance() {
        return instance;
    }

    // CoreCallback
    @Override
    public final void onComplete() {
        long uid = ODCore.getUserId();
        DeviceInfo info = new DeviceInfo("2.21.0.232"
                , Integer.toString(106)
                , Long.toString(uid)
                , com.tencent.od.common.ODCore.getInstance().context);
        // The old sender's executor is shut down before the new sender replaces it.
        if (reporter != null)
            reporter.executor.shutdown();
        reporter = new ReportSender(info);
    }
}
