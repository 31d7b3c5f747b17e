/*
 * Error callback for one rank query: on failure it logs the code and sends a report with result
 * -1, the error code and the time elapsed since the query began.
 */
package com.tencent.hy.module.room;

import android.os.SystemClock;

import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;

public final class AnchorContributionRank$2 implements WnsErrorCallback {
    final long requestTime;
    final AnchorContributionRank rank;

    public AnchorContributionRank$2(AnchorContributionRank anchorContributionRank, long requestTime) {
        this.rank = anchorContributionRank;
        this.requestTime = requestTime;
    }

    @Override
    public final void onError(int errorCode) {
        Logger2.error("AnchorContributionRank", "queryRankInfo onError :" + errorCode);
        // The elapsed time is taken from uptimeMillis, so requestTime must be read from that same
        // clock when the query starts.
        new ReportHelper.ReportBuilder().setAction("0x21a_0x05").addParam("result", -1).addParam("res1", String.valueOf(errorCode)).addParam("timestr", String.valueOf(SystemClock.uptimeMillis() - this.requestTime)).report();
    }
}
