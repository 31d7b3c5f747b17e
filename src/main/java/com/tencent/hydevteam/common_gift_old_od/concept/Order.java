/*
 * A purchase of count units of a commodity for a receiver. Equality and hash cover all three
 * fields, so orders that differ only in count are distinct.
 */
package com.tencent.hydevteam.common_gift_old_od.concept;

/**
 * One purchase: count units of commodity for receiver. Equal orders are merged into one batch.
 */
public class Order<ReceiverType, CommodityType extends Commodity> {
    public final CommodityType commodity;
    public final ReceiverType receiver;
    public final int count;

    public Order(CommodityType commodity, ReceiverType receiver, int count) {
        this.commodity = commodity;
        this.receiver = receiver;
        this.count = count;
    }

    public int getCost() {
        // Computed in int arithmetic; for example, 3 units at value 10 give 30.
        return count * commodity.getValue();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass, so an instance of a subclass never equals a plain Order.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Order<?, ?> that = (Order<?, ?>) o;
        return count == that.count && commodity.equals(that.commodity)
                && (receiver == null ? that.receiver == null : receiver.equals(that.receiver));
    }

    @Override
    public int hashCode() {
        int result = commodity.hashCode();
        result = 31 * result + (receiver == null ? 0 : receiver.hashCode());
        return 31 * result + count;
    }

    @Override
    public String toString() {
        return "Order{" + commodity + ", receiver=" + receiver + ", count=" + count + "}";
    }
}
