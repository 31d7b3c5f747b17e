/*
 * A lazily created singleton that sends the truth-game requests over ODCSChannel. Each method
 * fills a nano protobuf message, serializes it with MessageNano.toByteArray and passes it to
 * sendRequest with an anonymous ResponseCallback. Replies arrive through onResult, where errCode 0
 * means the bytes are parsed back into a response message, or through onRawResponse, which every
 * method handles as a failure. Each handler returns true and reports at most one outcome to the
 * caller's callback or listener. No per-request state is kept between calls; only the singleton
 * reference is shared.
 */
package com.tencent.od.app.fragment.truthgame;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.AuctionBidRequest;
import com.tencent.jungle.love.proto.nano.PayloadHolder;
import com.tencent.jungle.love.proto.nano.QuestionListRequest;
import com.tencent.jungle.love.proto.nano.QuestionListResponse;
import com.tencent.jungle.love.proto.nano.RequestEnvelope;
import com.tencent.jungle.love.proto.nano.ResultMessage;
import com.tencent.jungle.love.proto.nano.TruthGameInfoRequest;
import com.tencent.jungle.love.proto.nano.TruthGameInfoResponse;
import com.tencent.jungle.love.proto.nano.UserListPage;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;

/**
 * 真心话游戏， 请求方法Impl
 */
public final class TruthGameManager implements TruthGameRequester {

    /**
     * The log tag comes from the interface's simple name, so log lines read TruthGameRequester
     * rather than this class's name.
     */
    private static final String TAG = TruthGameRequester.class.getSimpleName();

    private static TruthGameRequester instance = null;

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private TruthGameManager() {

    }

    /**
     * Synchronized so that two threads making the first call at once cannot each create an
     * instance; callers receive it typed as the interface.
     */
    public synchronized static TruthGameRequester getInstance() {
        if (instance == null) {
            instance = new TruthGameManager();
        }
        return instance;
    }

    @Override
    public void requestGameInfo(final int roomId, final TruthGameInfoCallback callback) {

        // A null callback returns before anything is built or sent, so no request reaches the
        // channel.
        if (callback == null) {
            return;
        }

        ODLog.debug(TAG, "getTruthGameInfo: 开始获取真心话游戏信息, roomId = " + roomId);

        TruthGameInfoRequest request = new TruthGameInfoRequest();
        request.roomId = roomId;

        ODCSChannel.sendRequest(MessageNano.toByteArray(request), 1052,
                new ODCSChannel.ResponseCallback() {
                    @Override
                    public boolean onResult(byte[] data, byte[] cookie, int uinIndex, int errCode,
                                            String errMsg) {
                        // Only errCode 0 is parsed; any other code is passed on to onFailed
                        // unchanged, together with the server's errMsg.
                        if (errCode == 0) {
                            try {
                                TruthGameInfoResponse response = MessageNano.mergeFrom(
                                        new TruthGameInfoResponse(),
                                        data, 0, data.length);
                                ODLog.debug(TAG, "getTruthGameInfo: 解析PB成功");
                                callback.onSuccess(response.info);
                            } catch (InvalidProtocolBufferNanoException e) {
                                ODLog.debug(TAG, "getTruthGameInfo: 解析PB出错");
                                e.printStackTrace();
                                // -2 marks a reply that arrived but could not be parsed, keeping
                                // it apart from -1 on the raw path below and from the server's own
                                // codes.
                                callback.onFailed(-2,
                                        "解析从服务器返回的数据出错");
                            }
                        } else {
                            ODLog.debug(TAG,
                                    "getTruthGameInfo: 获取真心话信息失败：errCode = " + errCode
                                            + ", errMsg = " + errMsg);
                            callback.onFailed(errCode, errMsg);
                        }
                        return true;
                    }

                    @Override
                    public boolean onRawResponse(byte[] data, int uinIndex) {
                        // Any raw response is logged and reported as a timeout with code -1; its
                        // data bytes are not inspected.
                        ODLog.debug(TAG, "getTruthGameInfo: 获取真心话信息失败：连接超时");
                        callback.onFailed(-1, "请求超时");
                        return true;
                    }
                });
    }

    /**
     * Unlike requestGameInfo, this sends the bid even with a null listener; the null check happens
     * only when a reply comes back.
     */
    @Override
    public void submitChoice(long roomId, long ts, int index, final TruthGameInfoListener
            listener) {

        String account = ODCore.getAccount();
        String skey = ODCore.getToken();
        String appkey = ODCore.getAppKey();
        AuctionBidRequest req = new AuctionBidRequest();
        // roomId is cast to int, so an id beyond the int range loses its high bits before it is
        // sent.
        req.type = (int) roomId;
        req.timestamp = ts;
        req.index = index;
        // The account string must be a decimal number within int range; otherwise Integer.valueOf
        // throws NumberFormatException and nothing is sent.
        req.status = Integer.valueOf(account);
        // The token and the app key travel in the title and content fields of the bid message.
        req.title = skey;
        req.content = appkey;
        ODLog.debug(TAG, "auction: 开始竞拍, 我出价 ：" + index);
        ODCSChannel.sendRequest(MessageNano.toByteArray(req), 1055,
                new ODCSChannel.ResponseCallback() {
                    @Override
                    public boolean onResult(byte[] data, byte[] cookie, int uinIndex, int errCode,
                                            String errMsg) {
                        // With no listener the reply is dropped, although the bid has already gone
                        // out.
                        if (listener == null) {
                            ODLog.debug(TAG, "auction -> OnRecvReply:  没有listener直接返回");
                            return true;
                        }
                        ODLog.debug(TAG,
                                "auction -> OnRecvReply:  errCode = " + errCode + ", errMsg = "
                                        + errMsg);
                        if (errCode == 0) {
                            try {
                                RequestEnvelope response = MessageNano.mergeFrom(
                                        new RequestEnvelope(), data, 0, data.length);
                                ODLog.debug(TAG, "auction -> OnRecvReply:  解析PB成功");
                                // Success delivers the parsed envelope's header, and the return
                                // skips the null delivery below.
                                listener.onInfo(response.header);
                                return true;
                            } catch (InvalidProtocolBufferNanoException e) {
                                ODLog.debug(TAG, "auction -> OnRecvReply:  解析PB失败");
                                e.printStackTrace();
                            }
                        }
                        // Reached on a non-zero errCode and on a parse failure alike, so the
                        // listener gets null for both and cannot tell them apart from the
                        // raw-response case.
                        listener.onInfo(null);
                        return true;
                    }

                    @Override
                    public boolean onRawResponse(byte[] data, int uinIndex) {
                        ODLog.debug(TAG, "getTruthGameInfo: 竞拍失败：连接超时");
                        if (listener != null) {
                            listener.onInfo(null);
                        }
                        return true;
                    }
                });
    }

    /**
     * The argument named limit is sent as the start offset, while the page size is fixed at 5;
     * requestAction(10, cb) asks for start 10 and limit 5.
     */
    @Override
    public void requestAction(int limit, final TruthGameActionCallback callback) {

        // With a null callback the method returns and no request is sent.
        if (callback == null) {
            return;
        }

        QuestionListRequest questionListRequest = new QuestionListRequest();
        // type is always sent as 0.
        questionListRequest.type = 0;
        questionListRequest.start = limit;
        questionListRequest.limit = 5;

        ODLog.debug(TAG, "getQuestionList: 开始获取问题列表， start = " + limit + ", limit = " +
                questionListRequest.limit);
        ODCSChannel
                .sendRequest(MessageNano.toByteArray(questionListRequest),
                        8013,
                        new ODCSChannel.ResponseCallback() {
                            @Override
                            public boolean onResult(byte[] data, byte[] extend, int uinIndex,
                                                    int errCode, String errMsg) {
                                ODLog.debug(TAG,
                                        "getQuestionList -> OnRecvReply:  errCode = " + errCode +
                                                ", errMsg = " + errMsg);
                                if (errCode == 0) {
                                    try {
                                        QuestionListResponse rsp = MessageNano.mergeFrom(
                                                new QuestionListResponse(), data, 0, data.length);
                                        ODLog.debug(TAG, "getQuestionList -> OnRecvReply:解析PB成功");
                                        // The response's own code and questions are passed
                                        // through, so a non-zero rsp.code still arrives through
                                        // onResult, not onDone.
                                        callback.onResult(rsp.code, rsp.questions);
                                        return true;
                                    } catch (InvalidProtocolBufferNanoException e) {
                                        ODLog.debug(TAG, "getQuestionList -> OnRecvReply:解析PB出错");
                                        e.printStackTrace();
                                    }
                                }

                                // Only failures end in onDone without data: a non-zero errCode or
                                // a reply that could not be parsed.
                                callback.onDone();
                                return true;
                            }

                            @Override
                            public boolean onRawResponse(byte[] data, int uinIndex) {
                                // A raw response ends the same way as a failed reply, through
                                // onDone alone.
                                callback.onDone();
                                return true;
                            }
                        });
    }

    /**
     * code is narrowed to int, userId goes into sessionId and text is sent unchanged.
     */
    @Override
    public void submitText(long code, long userId, String text,
                           final TruthGameStartCallback callback) {

        ResultMessage resultMessage = new ResultMessage();
        resultMessage.code = (int) code;
        resultMessage.sessionId = userId;
        resultMessage.message = text;
        ODLog.debug(TAG, "submitQuestion: 开始提交问题");
        ODCSChannel.sendRequest(MessageNano.toByteArray(resultMessage),
                1054,
                new ODCSChannel.ResponseCallback() {
                    @Override
                    public boolean onResult(byte[] data, byte[] extend, int uinIndex, int errCode,
                                            String errMsg) {
                        // With no callback the reply is ignored, although the request has already
                        // gone out.
                        if (callback == null) {
                            return true;
                        }
                        ODLog.debug(TAG,
                                "submitQuestion -> OnRecvReply: errCode = " + errCode + ", errMsg = "
                                        + errMsg);
                        if (errCode == 0) {
                            // It starts as null so that a parse failure still reaches onInfo,
                            // carrying null.
                            UserListPage ret = null;
                            try {
                                PayloadHolder rsp = MessageNano.mergeFrom(
                                        new PayloadHolder(), data, 0, data.length);
                                ret = rsp.payload;
                            } catch (InvalidProtocolBufferNanoException e) {
                                e.printStackTrace();
                            }

                            // errCode 0 always ends in onInfo, carrying either the parsed payload
                            // or null.
                            callback.onInfo(ret);
                        } else {
                            // A non-zero errCode and a raw response both call onStart with no
                            // error details.
                            callback.onStart();
                        }
                        return true;
                    }

                    @Override
                    public boolean onRawResponse(byte[] data, int uinIndex) {
                        ODLog.debug(TAG, "submitQuestion: 提交问题失败，连接超时");
                        if (callback != null) {
                            callback.onStart();
                        }
                        return true;
                    }
                });
    }
}
