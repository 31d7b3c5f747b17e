/*
 * Predicate over received packets; accept returns whether a packet passes.
 */
package com.tencent.hy.kernel.net;

public interface PacketFilter {

    public boolean accept(RecvPacket data);
}
