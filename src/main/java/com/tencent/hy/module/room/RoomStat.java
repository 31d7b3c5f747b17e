/*
 * Mutable holder for a single int statistic value.
 */
package com.tencent.hy.module.room;

public final class RoomStat {

    public int value;
}
