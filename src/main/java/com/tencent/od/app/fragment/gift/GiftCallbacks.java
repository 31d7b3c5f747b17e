/*
 * Groups the callbacks for gift lists, balance and sent gifts; the protocol classes here pass
 * errorCode 0 on success and zeros for balance and combo values on failure.
 */
package com.tencent.od.app.fragment.gift;

import java.util.List;

public final class GiftCallbacks
{
  public static abstract interface GiftListCallback
  {
    public abstract void onGiftList(List<ODGift> gifts, int total);
  }

  public static abstract interface BalanceCallback
  {
    public abstract void onBalance(int errorCode, int balance);
  }

  public static abstract interface SendGiftCallback
  {
    public abstract void onSendGift(int errorCode, int balance, int giftId, int comboCount, int comboTotal);
  }
}
