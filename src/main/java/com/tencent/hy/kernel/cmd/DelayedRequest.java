/*
 * Replaces the network round trip with a local reply: when payload2 is set, send never touches the
 * connection and hands payload2 to responseCallback after a random delay; otherwise it sends like
 * CsRequest.
 */
package com.tencent.hy.kernel.cmd;

import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.RandomUtil;

/**
 * 可以延迟一段时间才返回的request
 */
public final class DelayedRequest extends CsRequest {

    /**
     * Null means send normally; non-null is returned as the response and payload is ignored.
     */
    byte[] payload2 = null;

    @Override
    protected final void send() {
        if (payload2 == null) {
            super.send();
            return;
        }
        // The delay is 300 ms plus RandomUtil.nextInt(700). responseCallback must be non-null.
        int delay = RandomUtil.nextInt(700) + 300;
        ThreadManager.getInstance().postMainDelayed(new Runnable() {

            @Override
            public void run() {
                responseCallback.onResponse(payload2);
            }
        }, delay);
    }
}
