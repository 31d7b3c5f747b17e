/*
 * Declares a commodity as anything that reports an integer value through getValue.
 */
package com.tencent.hydevteam.common_gift_old_od.concept;

public interface Commodity {
    int getValue();
}
