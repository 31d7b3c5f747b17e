/*
 * Supplies a value of the sequence type through getSequence.
 */
package com.tencent.hydevteam.common_gift_old_od.concept;

public interface SequenceSource<SeqType, SenderType, ReceiverType> {
    SeqType getSequence();
}
