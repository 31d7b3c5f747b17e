/*
 * Handles the reply to an attention request. Success depends only on the channel error code, and
 * the payload is never decoded. The SubscribeCallback is called directly on the calling thread;
 * the other subscribe handler posts its callback to the background. onRawResponse always reports
 * failure, and both methods return true.
 */
package com.tencent.od.app.profilecard;

import android.util.Log;

import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

public final class SubscribeHostManager$2 implements ODCSChannel.ResponseCallback
{
    final SubscribeHostManager manager;
    final SubscribeHostManager.SubscribeCallback callback;

    public SubscribeHostManager$2(SubscribeHostManager manager, SubscribeHostManager.SubscribeCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final boolean onResult(byte[] rspBuffer, byte[] bytes, int cmd, int nErrorCode, String errorMsg)
    {
        Log.d(SubscribeHostManager.TAG, "HY attention resp: eErrorCode = " + nErrorCode + ", cmd = " + cmd);
        if (nErrorCode == 0)
            callback.onSubscribeSucceeded();
        else
            callback.onSubscribeFailed();

        return true;
    }

    @Override
    public final boolean onRawResponse(byte[] reqBuffer, int len)
    {
        callback.onSubscribeFailed();
        return true;
    }
}
