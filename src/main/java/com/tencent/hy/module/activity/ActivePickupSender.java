/*
 * Builds a pickup request for an activity package and wires up how its answer is handled.
 * sendPickupRequest fills a PickupActivePkgReq protobuf from the caller's activity type, session
 * ticket, pf and room. It wraps the request in a CsRequest with a fixed command and subcommand. It
 * then installs two callbacks: a response handler that decodes PickupActivePkgRsp and passes the
 * result, echoed type and status to the PickupCallback, and a timeout handler that only writes a
 * log line.
 */
package com.tencent.hy.module.activity;

import com.tencent.activeinfo.activeinfo;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cmd.CsRequest;
import com.tencent.hy.kernel.cmd.ResponseCallback;
import com.tencent.hy.kernel.cmd.TimeoutCallback;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

/**
 * 领取活动的帮助类
 *
 */
public final class ActivePickupSender {

    /**
     * 请求领取活动的回调类
     *
     */
    public interface PickupCallback {
        /**
         * <pre>
         *  领取活动结果
         *
         * @param result       网络请求结果
         * @param activityType 活动的类型
         * @param state        领取状态
         *                     </pre>
         */
        void onPickupResult(int result, int activityType, int state);

    }

    /**
     * 发送请求领取活动
     *
     * @param activeType   活动类型
     * @param sessionType  登陆票据类型
     * @param sessionKey   登陆票据
     * @param pf           pf标记
     * @param roomId       房间号
     * @param callback     消息回调
     * @return 总是返回true
     */
    public final boolean sendPickupRequest(int activeType,
                                           String sessionType,
                                           String sessionKey,
                                           String pf,
                                           long roomId, final PickupCallback callback) {

        final activeinfo.PickupActivePkgReq request = new activeinfo.PickupActivePkgReq();
        request.active_type.set(activeType);
        request.active_sub_type.set(1);
        request.client_type.set(2);
        request.session_type.set(ByteStringMicro.copyFromUtf8(sessionType));
        request.session_key.set(ByteStringMicro.copyFromUtf8(sessionKey));
        request.pf.set(ByteStringMicro.copyFromUtf8(pf));
        // A room id of 0 leaves the optional roomid field unset, so the request then carries no
        // room.
        if (0 != roomId) {
            request.roomid.set(roomId);
        }

        final CsRequest packet = new CsRequest();
        packet.cmd = 0x4010;
        packet.subCmd = 3;
        packet.responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(byte[] payload) {
                activeinfo.PickupActivePkgRsp response = new activeinfo.PickupActivePkgRsp();
                try {
                    response.mergeFrom(payload);

                    // These are the defaults for fields the server omits: type 0, result 1 and
                    // status 0. Because the result defaults to non-zero, a caller that tests for 0
                    // treats a missing result as a failure.
                    int rspActiveType = 0;
                    int result = 1;

                    if (response.result.has()) {
                        result = response.result.get();
                    }
                    if (response.active_type.has()) {
                        rspActiveType = response.active_type.get();
                    }

                    int state = 0;
                    if (response.status.has()) {
                        state = response.status.get();
                    }

                    // The callback runs only after a successful decode. A malformed payload just
                    // prints the stack trace, and the caller is never called back.
                    if (null != callback) {
                        callback.onPickupResult(result, rspActiveType, state);
                    }

                } catch (InvalidProtocolBufferMicroException e) {
                    e.printStackTrace();
                }
                return;
            }
        };
        // On timeout only a log line is written and the PickupCallback is not invoked, so no
        // result is reported for that request.
        packet.timeoutCallback = new TimeoutCallback() {
            @Override
            public void onTimeout() {
                Logger2.info("ActiveLogic", "pickupActivePkg timeout");
            }
        };
        // The boolean result says nothing about the outcome; the answer arrives only through the
        // response callback.
        packet.setPayload(request);
        return true;
    }

}
