/*
 * Response callback for one rank query: it logs that the reply arrived and passes the raw reply
 * bytes, with the query's start time, to the owning rank's parse method.
 */
package com.tencent.hy.module.room;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;

public final class AnchorContributionRank$1 implements WnsResponseCallback {
    final long requestTime;
    final AnchorContributionRank rank;

    public AnchorContributionRank$1(AnchorContributionRank anchorContributionRank, long requestTime) {
        this.rank = anchorContributionRank;
        this.requestTime = requestTime;
    }

    @Override
    public final void onResponse(String cmd, byte[] data) {
        Logger2.info("AnchorContributionRank", "queryRankInfo onRecv");
        this.rank.onRankInfoReceive(data, this.requestTime);
    }
}
