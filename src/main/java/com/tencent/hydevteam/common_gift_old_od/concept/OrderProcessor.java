/*
 * Contract for charging an order, throwing CannotAffordException when it cannot be afforded, plus
 * open and close methods.
 */
package com.tencent.hydevteam.common_gift_old_od.concept;

public interface OrderProcessor<ReceiverType, CommodityType extends Commodity> {

    int charge(Order<ReceiverType, CommodityType> order) throws CannotAffordException;
    void open();
    void close();
}
