/*
 * Holds one question entitlement: the target userId, the price, and a seat number that stays -1
 * until set.
 */
package com.tencent.od.app.fragment.truthgame;

public final class QuestionTag {
    long userId;
    int price;
    int seatNumber = -1;

    public QuestionTag(long userId, int price){
        this.userId = userId;
        this.price = price;
    }
}
