/*
 * Holds a 64 KiB byte array with a fill length and a PacketHandler callback, and can drop bytes
 * from the front by shifting the rest down.
 */
package com.tencent.wns.session;

import com.tencent.wns.client.WnsLogger;

public final class WupBuffer {
    static String TAG = "WupBuffer";
    byte[] buffer = null;
    int length = 0;
    PacketHandler callback = null;
    int offset = 0;

    public WupBuffer(PacketHandler packetHandler) {
        this.offset = 0;
        try {
            this.callback = packetHandler;
            this.buffer = new byte[65536];
        } catch (OutOfMemoryError error) {
            // If allocation fails, buffer stays null and discardBytes does nothing.
            WnsLogger.infoWithThrowable(TAG, "WupBuffer init failed", error);
        }
    }

    // Drops the first index bytes and moves the rest to the start of the buffer
    final void discardBytes(int index) {
        if(this.buffer != null) {
            // Example: length 10, index 4 gives n 6, bytes 4..9 move to 0..5 and length ends at 6;
            // an index past length makes n negative, so nothing moves and length becomes 0.
            int n = this.length - index;
            this.length = 0;

            for(int i = 0; i < n; ++i) {
                this.buffer[this.length++] = this.buffer[index + i];
            }

        }
    }
}
