/*
 * Push consumer contract: synchronous handling returning success, or asynchronous handling
 * reporting completion through Callback.
 */
package com.tencent.wns.data.push;

import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;

public interface PushDispatcher {

    public interface Callback {
        void onComplete();
    }

    void handlePushAsync(QmfDownstream stream, Callback callback);

    boolean handlePush(QmfDownstream stream);
}
