/*
 * Fields only, with no logic; besides counts and costs it carries lower and upper limits and a
 * leave-room time.
 */
package com.tencent.hy.module.room.gift;

/**
 * 保存赠送礼物的个数、金额和次数
 */
public class GiftStatistics {

    public int giftCount;
    public long totalCost;
    public int buyTimes;
    public long roseCount;
    public long micCost;
    public long diamondCost;
    public int lowerLimit;
    public int upperLimit;
    public int leaveRoomTime;
}
