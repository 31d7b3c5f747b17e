/*
 * A plain mutable holder of a uin with its balance, state and frequency.
 */
package com.tencent.hy.module.room.gift;

public class GiftBalanceInfo {

    public long uin;
    public int balance;
    public int state;
    public int frequency;
}
