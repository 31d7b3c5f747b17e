/*
 * Contract for handling one tagged push message received from an account.
 */
package com.tencent.wns.data.push;

import com.tencent.wns.jce.PUSHAPI.STMsg;

/**
 * 处理带tag的push消息
 */
public interface TaggedPushHandler {
    boolean handleTagged(STMsg msg, Long fromAccount);
}
