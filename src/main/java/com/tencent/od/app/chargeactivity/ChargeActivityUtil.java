/*
 * Keeps the current charge activity id and type in static fields, filled by one shared
 * ODCSChannel.ResponseCallback. A success result is parsed as a GetActInfoResponse and both fields
 * are copied from its info. An error code, a parse failure or a final timeout sets both fields
 * back to 0. Timeouts are retried by resending through the same callback. The listener list is
 * guarded by its own monitor.
 */
package com.tencent.od.app.chargeactivity;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.GetActInfoResponse;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.log.ODLog;

import java.util.ArrayList;
import java.util.List;

public final class ChargeActivityUtil {

    private static boolean requesting = false;

    /**
     * Both hold the values from the last parsed response, and are 0 after any failed or abandoned
     * request.
     */
    private static int actId = 0;
    private static int actType = 0;

    /**
     * The list object is the lock for both registration and the iterations inside the callback.
     */
    private static final List<ActInfoListener> listeners = new ArrayList<ActInfoListener>();

    /**
     * Every request shares this single instance, so the retry counter below is shared as well.
     */
    private static ODCSChannel.ResponseCallback responseCallback = new ODCSChannel.ResponseCallback() {

        private int retryCount = 0;

        @Override
        public boolean onResult(byte[] rspInLogin, byte[] ex, int cmd, int resultCode, String errMsg) {
            // Only a result resets the counter, so the next run of timeouts gets the full ten
            // resends again.
            retryCount = 0;
            if (resultCode == 0) {
                try {
                    // The whole byte array is parsed, from offset 0 to its full length.
                    GetActInfoResponse response = MessageNano.mergeFrom(new GetActInfoResponse(), rspInLogin, 0, rspInLogin.length);
                    actId = response.info.actId;
                    actType = response.info.actType;
                    synchronized (listeners) {
                        for (ActInfoListener listener : listeners) {
                        }
                    }
                } catch (InvalidProtocolBufferNanoException e) {
                    ODLog.errorWithThrowable("ChargeActivity|ChargeActivityUtil", "GetActInfo协议返回包解析错误.", e);
                    actId = 0;
                    actType = 0;
                    synchronized (listeners) {
                        for (ActInfoListener listener : listeners) {
                        }
                    }
                }
            } else {
                ODLog.error("ChargeActivity|ChargeActivityUtil", "GetActInfo协议返回错误.错误码:" + resultCode + " 错误信息:" + errMsg);
                actId = 0;
                actType = 0;
                synchronized (listeners) {
                    for (ActInfoListener listener : listeners) {
                    }
                }
            }
            return true;
        }


        @Override
        public boolean onRawResponse(byte[] rspInLogin, int cmd) {
            // The increment happens after the compare. Calls with counts 0 through 9 resend and
            // log retries 1 to 10. The eleventh call finds 10 and gives up.
            if (retryCount++ < 10) {
                ODLog.error("ChargeActivity|ChargeActivityUtil", "GetActInfo协议超时,重试第" + retryCount + "次.");
                // The received bytes and command go back to sendRequest with this same callback,
                // so the next outcome returns here.
                ODCSChannel.sendRequest(rspInLogin, cmd, this);
            } else {
                ODLog.error("ChargeActivity|ChargeActivityUtil", "GetActInfo协议超时,放弃.");
                actId = 0;
                actType = 0;
                synchronized (listeners) {
                    for (ActInfoListener listener : listeners) {
                    }
                }
            }
            return true;
        }
    };

    public interface ActInfoListener {
    }


    public static void addListener(ActInfoListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ActInfoListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

}
