/*
 * Holds one decoded inbound packet: command ids, sequence, and the header and body bytes the codec
 * fills in, plus the encryption type and length read from the frame. The constructor is private,
 * so instances come only from obtain. obtain reuses the head of a static singly linked free list
 * chained through nextInPool, or creates a new instance when the list is empty.
 */
package com.tencent.hy.kernel.net;

public final class RecvPacket
{
    public int cmd;
    public int subCmd;
    public int seq;
    public byte[] body;
    /**
     * Head of the free list, guarded by poolLock together with poolSize.
     */
    private static RecvPacket poolHead;
    private static int poolSize;
    private static final Object poolLock;
    public int kind;
    public byte[] header;
    public int encryptType;
    public int length;
    public byte[] extra;
    public long timestamp;
    protected RecvPacket nextInPool;

    static
    {
        poolLock = new Object();
    }

    private RecvPacket()
    {
    }

    @Override
    protected final Object clone()
    {
        // Takes an instance from the pool instead of using Object.clone. Arrays are shared, and
        // the pool link is not copied.
        RecvPacket response = RecvPacket.obtain();
        response.kind = this.kind;
        response.cmd = this.cmd;
        response.subCmd = this.subCmd;
        response.seq = this.seq;
        response.body = this.body;
        response.length = this.length;
        response.extra = this.extra;
        response.timestamp = this.timestamp;
        response.nextInPool = null;
        response.encryptType = this.encryptType;
        response.header = this.header;
        return response;
    }

    public static RecvPacket obtain()
    {
        synchronized(RecvPacket.poolLock)
        {
            if(RecvPacket.poolHead != null)
            {
                RecvPacket response = RecvPacket.poolHead;
                RecvPacket.poolHead = response.nextInPool;
                response.nextInPool = null;
                // poolSize follows the list length and drops by one for each reuse.
                --RecvPacket.poolSize;
                return response;
            }
        }

        return new RecvPacket();
    }
}
