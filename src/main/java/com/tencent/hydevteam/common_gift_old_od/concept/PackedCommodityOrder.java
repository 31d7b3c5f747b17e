/*
 * Keeps a fixed sequence, order and sender, with a counter that incrementPackNumber raises.
 * takeSnapshot freezes the counter into an ImmutablePackedCommodityOrder and starts it again from
 * zero. Each snapshot therefore carries only the increments made since the previous one. The
 * counter methods are synchronized, so calls from different threads are serialized.
 */
package com.tencent.hydevteam.common_gift_old_od.concept;

public final class PackedCommodityOrder<
    SeqType,
    SenderType,
    ReceiverType,
    CommodityType extends Commodity
    > {

    public final SeqType sequence;
    public final Order<ReceiverType, CommodityType> order;
    public final SenderType sender;
    /**
     * Counts the increments since the last snapshot. It starts at 0 and returns to 0 at each
     * takeSnapshot.
     */
    private int packNumber;

    public PackedCommodityOrder(
        final SeqType sequence,
        final Order<ReceiverType, CommodityType> order,
        final SenderType sender
    ) {
        this.packNumber = 0;
        this.sequence = sequence;
        this.order = order;
        this.sender = sender;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("PackedCommodityOrder{");
        sb.append("sequence=").append(sequence);
        sb.append(", order=").append(order);
        sb.append(", sender=").append(sender);
        sb.append(", packNumber=").append(packNumber);
        sb.append("}");

        return sb.toString();
    }

    /**
     * Copying and zeroing under one lock means each increment lands in exactly one snapshot.
     * Example: three increments and then a snapshot give packNumber 3 and leave 0, so an immediate
     * second snapshot carries 0.
     */
    public synchronized final
    ImmutablePackedCommodityOrder<SeqType, SenderType, ReceiverType, CommodityType> takeSnapshot() {
        final ImmutablePackedCommodityOrder<SeqType, SenderType, ReceiverType, CommodityType> snapshot =
            new ImmutablePackedCommodityOrder<>(sequence, order, sender, packNumber);
        packNumber = 0;
        return snapshot;
    }

    /**
     * This is a plain int increment, so past Integer.MAX_VALUE it wraps to a negative count.
     */
    public synchronized final void incrementPackNumber() {
        ++packNumber;
    }

    public synchronized final int getPackNumber() {
        return packNumber;
    }
}
