/*
 * A plain holder of a sender uin with type, level, count and timestamp.
 */
package com.tencent.hy.module.room.gift;

public class GiftSeqInfo {

    public long senderUin;
    public int type;
    public int level;
    public int count;
    public long timestamp;
}
