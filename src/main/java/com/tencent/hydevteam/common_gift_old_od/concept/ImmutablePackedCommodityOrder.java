/*
 * Holds one fixed reading of a packed order: the sequence, order, sender and pack count, all in
 * final fields, printed by toString. The order and sender are the same objects the source held,
 * not copies.
 */
package com.tencent.hydevteam.common_gift_old_od.concept;

public final class ImmutablePackedCommodityOrder<
    SeqType,
    SenderType,
    ReceiverType,
    CommodityType extends Commodity> {

    public final SeqType sequence;
    public final Order<ReceiverType, CommodityType> order;
    public final SenderType sender;
    public final int packNumber;

    /**
     * Package-private, so code outside this package gets instances only from
     * PackedCommodityOrder.takeSnapshot, which passes in its current count and then resets it.
     */
    ImmutablePackedCommodityOrder(
        final SeqType sequence,
        final Order<ReceiverType, CommodityType> order,
        final SenderType sender,
        final int packNumber
    ) {
        this.sequence = sequence;
        this.order = order;
        this.sender = sender;
        this.packNumber = packNumber;
    }

    @Override
    public final String toString() {

        final StringBuilder sb = new StringBuilder("ImmutablePackedCommodityOrder{");
        sb.append("sequence=").append(sequence);
        sb.append(", order=").append(order);
        sb.append(", sender=").append(sender);
        sb.append(", packNumber=").append(packNumber);
        sb.append("}");

        return sb.toString();
    }
}
