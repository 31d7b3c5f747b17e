/*
 * Adapts the IM SDK to CsChannel: requests go straight to the SDK's internal request call, and
 * listeners are registered on the SDK's global manager. This channel owns no resources, so close()
 * has nothing to release.
 */
package com.tencent.od.app.newloginprocess.core.cschannel;

import com.tencent.TIMManager;
import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;
import com.tencent.timint.TIMIntManager;

/**
 * 建立在IM SDK基础上的cschannel实现.
 */
public final class TimChannel implements CsChannel {
    /**
     * 获取用于请求发送的Requester.
     * @return 一个Requester
     */
    @Override
    public final Requester getRequester() {
        // A new stateless wrapper is returned on each call, and each one forwards to the same SDK
        // singleton.
        return new Requester() {
            @Override
            public final void request(String cmd, byte[] data, TIMValueCallBack<byte[]> callback) {
                TIMIntManager.getInstance().request(cmd, data, callback);
            }
        };
    }

    @Override
    public final void addMessageListener2(TIMMessageListener listener) {
        TIMManager.getInstance().addMessageListener(listener);
    }

    @Override
    public final void removeMessageListener2(TIMMessageListener listener) {
        TIMManager.getInstance().removeMessageListener(listener);
    }

    @Override
    public final void close() {
    }
}
