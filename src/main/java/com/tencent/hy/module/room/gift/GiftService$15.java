/*
 * Response callback that passes each reply's bytes to GiftService.onGiftRank for decoding and
 * ignores the command string.
 */
package com.tencent.hy.module.room.gift;

import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;

public final class GiftService$15 implements WnsResponseCallback {

    final GiftService giftService;

    public GiftService$15(GiftService giftService) {
        this.giftService = giftService;
    }

    @Override
    public final void onResponse(String s, byte[] data) {
        giftService.onGiftRank(data);
    }
}
