/*
 * Contract for deducting an order, throwing CannotAffordException when it cannot be afforded, plus
 * reset and flush methods.
 */
package com.tencent.hydevteam.common_gift_old_od.concept;

public interface OrderDispatcher<ReceiverType, CommodityType extends Commodity> {
    int deduct (Order<ReceiverType, CommodityType> order) throws CannotAffordException;
    void reset();
    void flush();
}
