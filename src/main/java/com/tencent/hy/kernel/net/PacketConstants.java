/*
 * One-byte frame markers: packets start with STX_A, STX_B or STX_C and end with ETX.
 */
package com.tencent.hy.kernel.net;

public final class PacketConstants {

    public interface PacketMarkers {
        public final static byte[] STX_A = { 0x4 };
        public final static byte[] STX_B = { 0x2 };
        public final static byte[] STX_C = { 0x5 };
        public final static byte[] ETX = { 0x3 };
    }
}
