/*
 * Handles the reply to a subscribe request. It decodes rspBuffer as a StatusEvent and counts the
 * request as successful only when both the channel error code and the decoded status are zero. It
 * then reports the outcome to the SubscribeCallback through a Runnable posted with
 * ThreadHelper.runInBackground, so the callback does not run on the caller's thread. onRawResponse
 * always reports failure the same way, and both methods return true.
 */
package com.tencent.od.app.profilecard;

import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.StatusEvent;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ThreadHelper;
import com.tencent.od.common.log.ODLog;

public final class SubscribeHostManager$1 implements ODCSChannel.ResponseCallback
{
    final SubscribeHostManager manager;
    final SubscribeHostManager.SubscribeCallback callback;

    public SubscribeHostManager$1(SubscribeHostManager manager, SubscribeHostManager.SubscribeCallback callback)
    {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final boolean onResult(byte[] rspBuffer, byte[] bytes, int cmd, int nErrorCode, String errorMsg)
    {
        Log.d(SubscribeHostManager.TAG, "subscribe resp: eErrorCode = " + nErrorCode + ", cmd = " + cmd);
        // Stays false when the channel reports an error, when the status is nonzero, or when the
        // payload fails to parse.
        boolean ok = false;
        if (nErrorCode == 0)
            try
            {
                // Decoding is attempted only when nErrorCode is 0; otherwise the payload is
                // ignored.
                StatusEvent response = com.google.protobuf.nano.MessageNano.mergeFrom(new StatusEvent(), rspBuffer, 0, rspBuffer.length);
                Log.d(SubscribeHostManager.TAG, "subscribe resp : SubScribeHostRsp.errorCode = " + response.status);
                if (response != null && response.status == 0) {
                    ok = true;
                }
            } catch (InvalidProtocolBufferNanoException e) {
                ODLog.error(SubscribeHostManager.TAG, "SubScribeHostReq[CMD_SUB_HOST]\u534f\u8bae\u8fd4\u56de\u9519\u8bef");
            }

        // Copied into a final local so that the anonymous Runnable can capture the result.
        final boolean succeeded = ok;
        ThreadHelper.runInBackground(new Runnable()
        {
            @Override
            public final void run()
            {
                if(succeeded)
                    callback.onSubscribeSucceeded();
                else
                    callback.onSubscribeFailed();
            }
        });
        return true;
    }

    @Override
    public final boolean onRawResponse(byte[] reqBuffer, int len)
    {
        // Every raw response counts as a failure and is also posted off the calling thread.
        ThreadHelper.runInBackground(new Runnable()
        {
            @Override
            public final void run()
            {
                callback.onSubscribeFailed();
            }
        });
        return true;
    }
}
