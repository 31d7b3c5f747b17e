/*
 * Wraps one push record's raw bytes, keeping the caller's array uncopied.
 */
package com.tencent.hy.kernel.cs.wns.push;

public final class PushPayload {

    public byte[] data;

    public PushPayload(byte[] data) {
        this.data = data;
    }
}
