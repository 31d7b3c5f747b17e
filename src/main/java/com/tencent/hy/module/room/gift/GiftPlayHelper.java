/*
 * Only holds errorType, an enum of result codes whose own comments describe the cases.
 */
package com.tencent.hy.module.room.gift;

public final class GiftPlayHelper {

    public enum errorType {
        success,//正常
        noUrl,//礼物没有动画url
        noControl,
        freqLimit,//频率过高
    }
}
