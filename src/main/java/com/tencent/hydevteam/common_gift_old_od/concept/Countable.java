/*
 * Declares a type that reports an integer count through getCount.
 */
package com.tencent.hydevteam.common_gift_old_od.concept;

public interface Countable {
    int getCount();
}
