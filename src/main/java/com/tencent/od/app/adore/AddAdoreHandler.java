/*
 * Handles the reply to an add-adore request sent by AdoreProtocol.addAdore and reports exactly one
 * addAdoreResult to the caller's callback, or nothing if the callback is null. onResult turns the
 * server error code into a result, and onRawResponse always reports a timeout. The protocol is
 * kept only for its log tag, so the handler's log lines carry the same tag as the protocol's.
 */
package com.tencent.od.app.adore;

import android.util.Log;

import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

final class AddAdoreHandler implements ODCSChannel.ResponseCallback {
    final AdoreProtocol.AddAdoreCallback callback;
    final AdoreProtocol protocol;

    AddAdoreHandler(AdoreProtocol protocol, AdoreProtocol.AddAdoreCallback callback) {
        this.protocol = protocol;
        this.callback = callback;
    }

    @Override
    public final boolean onResult(byte[] data, byte[] extraData, int i, int errorCode, String msg) {
        Log.i(protocol.tag, "addUserAdore nErrorCode:" + errorCode);
        // A null callback is allowed, because addAdore does not check for one. In that case the
        // outcome is only logged, and true is still returned.
        if (callback == null) {
            return true;
        }

        switch (errorCode) {
            case 34103:
                callback.onAddAdoreResult(AdoreProtocol.addAdoreResult.addAdoreResult_outof_free);
                return true;

            case 34104:
                callback.onAddAdoreResult(AdoreProtocol.addAdoreResult.addAdoreResult_outof_chare);
                return true;

            case 33109:
                callback.onAddAdoreResult(AdoreProtocol.addAdoreResult.addAdoreResult_not_enough_balance);
                return true;

            default:
                // Any nonzero code other than the three listed reports failed. This is the only
                // path that returns false. For example, errorCode 500 gives failed and false, and
                // errorCode 0 falls through to succeeded.
                if (errorCode != 0) {
                    callback.onAddAdoreResult(AdoreProtocol.addAdoreResult.addAdoreResult_failed);
                    return false;
                }
                callback.onAddAdoreResult(AdoreProtocol.addAdoreResult.addAdoreResult_succeeded);
                return true;
        }
    }

    @Override
    public final boolean onRawResponse(byte[] data, int i) {
        Log.e(protocol.tag, "addUserAdore timeout");
        if (callback == null) {
            return true;
        }
        // The data bytes are ignored: every raw response counts as a timeout.
        callback.onAddAdoreResult(AdoreProtocol.addAdoreResult.addAdoreResult_timeout);
        return true;
    }
}
