/*
 * Declares access to the gift catalogue, the balance and sending. sendGift reports a refused
 * purchase by throwing CannotAffordException or the stock exception rather than by returning a
 * status.
 */
package com.tencent.od.app.fragment.gift;

import com.tencent.hydevteam.common_gift_old_od.concept.CannotAffordException;

import java.util.List;

public interface GiftManager
{
  public abstract ODGift getGift(int id);

  public abstract List<ODGift> getGifts(boolean flag);

  public abstract int getGiftCount();

  public abstract int getBalance(boolean flag);

  public abstract void setBalanceListener(GiftCallbacks.BalanceCallback callback);

  public abstract void sendGift(long id, long senderUin, long receiverUin, String senderName, String receiverName, int giftId, int count)
    throws CannotAffordException, ODGiftManager.StockNotEnoughException;
}
