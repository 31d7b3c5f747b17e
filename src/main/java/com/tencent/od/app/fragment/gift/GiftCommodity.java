/*
 * Immutable value pairing a gift id with its price, exposed to the Commodity interface as the
 * price alone through getValue. Equality and hashing use both fields, so two commodities with the
 * same price but different ids are distinct.
 */
package com.tencent.od.app.fragment.gift;

import com.tencent.hydevteam.common_gift_old_od.concept.Commodity;

public final class GiftCommodity implements Commodity {
    final int giftId;
    final int price;

    public GiftCommodity(int giftId, int price) {
        this.giftId = giftId;
        this.price = price;
    }

    @Override
    public final int getValue() {
        return price;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GiftCommodity that = (GiftCommodity) o;

        if (this.giftId != that.giftId) {
            return false;
        }
        return this.price == that.price;
    }

    @Override
    public final int hashCode() {
        // Combines both fields the same way equals compares them: giftId 5 and price 10 give
        // 31*5+10 = 165.
        int result = giftId;
        result = 31 * result + price;
        return result;
    }

    @Override
    public final String toString() {
        return "GiftCommodity{" +
                "giftId=" + giftId +
                ", price=" + price +
                '}';
    }
}
