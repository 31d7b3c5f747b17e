/*
 * Handles the reply to AdoreProtocol.getUserAdoreInfo. It parses the bytes as a NetStats message
 * and hands an AdoreInfo built from its fields to the permission callback. onResult forwards
 * server errors and parse failures. onRawResponse reports a timeout with code 60012, the same code
 * the list request uses. Every path calls the callback exactly once, so callback must not be null.
 */
package com.tencent.od.app.adore;

import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.NetStats;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

final class PermissionCheckHandler implements ODCSChannel.ResponseCallback {
    final AdoreProtocol.PermissionCallback callback;
    final AdoreProtocol protocol;

    PermissionCheckHandler(AdoreProtocol protocol, AdoreProtocol.PermissionCallback callback) {
        this.protocol = protocol;
        this.callback = callback;
    }

    @Override
    public final boolean onResult(byte[] data, byte[] extraData, int i, int errorCode, String msg) {
        NetStats reply;

        Log.i(protocol.tag, "checkMakeFriendsPermissionReqBuf nErrorCode:" + errorCode + ", errorMsg:" + msg);
        // The server's nonzero code is forwarded as-is, with null info, and no parsing is
        // attempted.
        if (errorCode != 0) {
            callback.onPermissionChecked(errorCode, null);
            return true;
        }

        try {
            reply = MessageNano.mergeFrom(new NetStats(), data, 0, data.length);
            // Every field is copied one by one from the NetStats reply. A field added to
            // AdoreInfo stays at its default unless it is copied here.
            AdoreInfo adoreInfo = new AdoreInfo();
            adoreInfo.adoreHeCount = reply.startTime;
            adoreInfo.adoreHeLimit = reply.endTime;
            adoreInfo.adoreMeCount = reply.bytesIn;
            adoreInfo.adoreMeLimit = reply.bytesOut;
            adoreInfo.freeLoveLeft = reply.errors;
            adoreInfo.supLoveLeft = reply.retries;

            callback.onPermissionChecked(0, adoreInfo);
            return true;
        }
        catch (InvalidProtocolBufferNanoException e) {
            Log.i(protocol.tag, "checkMakeFriendsPermissionReqBuf parse reply Buffer Failed ");
            // A parse failure reports -1 and returns false, the only false return in this handler.
            callback.onPermissionChecked(-1, null);
            return false;
        }
    }

    @Override
    public final boolean onRawResponse(byte[] data, int i) {
        Log.e(protocol.tag, "checkMakeFriendsPermissionReqBuf timeout");
        callback.onPermissionChecked(60012, null);
        return true;
    }
}
