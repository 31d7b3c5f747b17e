/*
 * A GiftService in which every override only logs an error under the "NullGiftService" tag and
 * returns a neutral value: false for booleans, 0 for ints, and a fresh empty list for the gift
 * list. No request is sent, no state is kept and no callback is called. The logged strings differ
 * from the method names (clear logs "dealloc", for example), so search the logs by those strings.
 */
package com.tencent.hy.module.room.gift;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.net.RecvPacket;

import java.util.ArrayList;
import java.util.List;

public final class NullGiftService extends GiftService {

    @Override
    public void clear() {
        Logger2.error("NullGiftService", "dealloc");
    }

    @Override
    public void sendPayOver(long anchorUin, long nType, long showType, long uin, long lGiftId, int giftNum, int totalPrice) {
        Logger2.error("NullGiftService", "presentGiftOver");
    }

    @Override
    public boolean sendPayGift(long anchorUin, long nType, long showType, long giftId, int giftCount, long sendTime, int productType, int isSecond) {
        Logger2.error("NullGiftService", "presentGift");
        // Sends nothing and always reports false to the caller.
        return false;
    }

    @Override
    public boolean sendPayGift(long anchorUin, long nType, long showType, long uin, long lGiftId, int giftNum, int productType, int isSecond) {
        Logger2.error("NullGiftService", "presentComboGift");
        return false;
    }

    @Override
    public boolean queryFreeGifts(long anchorUin, long roomId) {
        Logger2.error("NullGiftService", "queryFreeGifts");
        return false;
    }

    @Override
    public boolean sendFreeGift(long anchorUin, long uin, long giftId, int giftNum) {
        Logger2.error("NullGiftService", "presentFreeGift");
        return false;
    }

    @Override
    public int getBalance() {
        Logger2.error("NullGiftService", "getLeftBalance");
        // Always 0, because setBalance below stores nothing.
        return 0;
    }

    @Override
    public boolean queryBalance() {
        Logger2.error("NullGiftService", "queryTBalance");
        return false;
    }

    @Override
    public void setBalance(int t) {
        // The value is discarded, so a later getBalance still returns 0.
        Logger2.error("NullGiftService", "updateLeftBalance");
    }

    @Override
    public int getGiftStoreAmount(int type) {
        Logger2.error("NullGiftService", "getGiftAmount");
        return 0;
    }

    @Override
    public void scheduleAmountRefresh() {
        Logger2.error("NullGiftService", "queryAllGiftAmount");
    }

    @Override
    public List<GiftItem> getGiftList() {
        Logger2.error("NullGiftService", "getGiftsList");
        // A new list on each call, so a caller that changes it affects no later call.
        return new ArrayList<GiftItem>();
    }

    @Override
    public void queryGiftList(int giftType, int gategoryId, GiftListCallback updateCallback) {
        // updateCallback is never called, so a caller that waits on it gets no result.
        Logger2.error("NullGiftService", "queryAllGifts");
    }

    @Override
    public void loadCachedGiftList(GiftListCallback updateCallback) {
        // updateCallback is never called here either; no cached list is read.
        Logger2.error("NullGiftService", "queryLocalGift");
    }

    @Override
    public boolean queryAnchorPopularity(long roomId) {
        Logger2.error("NullGiftService", "queryAnchorFlower");
        return false;
    }

    @Override
    public boolean queryAnchorCharm(long roomId) {
        Logger2.error("NullGiftService", "queryAnchorHeart");
        return false;
    }

    @Override
    public boolean accept(RecvPacket pkt) {
        Logger2.error("NullGiftService", "handle");
        // Returns false for every packet, so none is marked as handled by this service.
        return false;
    }
}
