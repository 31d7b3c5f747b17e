/*
 * Declares the gift-list and balance queries that GiftProtocol sends to the server.
 */
package com.tencent.od.app.fragment.gift;

public abstract interface GiftRequester
{
  public abstract boolean queryGifts(GiftCallbacks.GiftListCallback callback);

  public abstract boolean queryBalance(GiftCallbacks.BalanceCallback callback);
}
