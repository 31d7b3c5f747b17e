package com.tencent.wns.data.push;

import com.tencent.wns.jce.PUSHAPI.STMsg;

import java.util.List;

/**
 * Returning false skips the ack and leaves the cached push time unchanged.
 */
public interface PushListener {

    /**
     * Invoked when pushes came.
     * 
     * @param uin the account
     * @param message the pushes
     * @return false if the push should not be acked
     */
    public boolean onPushBatch(long uin, List<STMsg> message);

}
