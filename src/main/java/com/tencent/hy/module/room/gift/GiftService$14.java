/*
 * Error callback for a failed gift-rank query. Each onError sends one ErrorReporter event under
 * module "GiftService", action "query_gift_rank_fail", with the error code as a string under
 * "result".
 */
package com.tencent.hy.module.room.gift;

import com.tencent.hy.common.report.ErrorReporter;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;

public final class GiftService$14 implements WnsErrorCallback {

    final GiftService giftService;

    public GiftService$14(GiftService giftService) {
        this.giftService = giftService;
    }

    @Override
    public final void onError(int errorCode) {
        (new ErrorReporter()).setModule("GiftService").setAction("query_gift_rank_fail").addParam(
                "result", String.valueOf(errorCode)).report();
    }
}
