/*
 * An order of a gift commodity for a receiver that also records a quantity. The cost is quantity
 * times the commodity price, e.g. quantity 5 at price 20 costs 100, and count does not enter into
 * it. Equality and hashing are those of Order, so quantity plays no part.
 */
package com.tencent.od.app.fragment.gift;

import com.tencent.hydevteam.common_gift_old_od.concept.Order;

public final class GiftStack extends Order<BitmapShadow, GiftCommodity>
{
  private final int quantity;

  public GiftStack(GiftCommodity commodity, BitmapShadow receiver, int count, int quantity)
  {
    super(commodity, receiver, count);
    this.quantity = quantity;
  }

  @Override
  public final int getCost()
  {
    return this.quantity * ((GiftCommodity)this.commodity).price;
  }

  @Override
  public final boolean equals(Object other)
  {
    return super.equals(other);
  }

  @Override
  public final int hashCode()
  {
    return super.hashCode();
  }
}
